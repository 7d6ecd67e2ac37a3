/*
 * Runs measurement work on one daemon thread named "Measurement Worker", created by a
 * single-thread scheduled executor. post and postDelayed queue tasks there, and checkOnWorker
 * asserts that the caller is that thread.
 */
package measurement;

import androidx.camera.core.impl.J_2;

import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

/**
 * The measurement worker thread.
 */
public final class WorkScheduler extends J_2 {
    private ScheduledExecutorService executor;
    /**
     * Written by the executor's thread factory and read in checkOnWorker from any thread, hence
     * volatile.
     */
    private volatile Thread thread;

    public WorkScheduler(AnalyticsCore core) {
        super(core);
    }

    @Override
    protected void onInitialize() {
        executor = Executors.newSingleThreadScheduledExecutor(runnable -> {
            thread = new Thread(runnable, "Measurement Worker");
            // As a daemon, this thread does not keep the process alive.
            thread.setDaemon(true);
            return thread;
        });
    }

    @Override
    public void checkOnWorker() {
        if (Thread.currentThread() != thread) {
            throw new IllegalStateException("Call expected from worker thread");
        }
    }

    public void post(Runnable work) {
        executor.execute(work);
    }

    public void postDelayed(Runnable work, long delayMillis) {
        executor.schedule(work, delayMillis, TimeUnit.MILLISECONDS);
    }
}
