package tasks;

import androidx.camera.core.impl.d0_2;
import androidx.camera.core.impl.g0_2;

/**
 * Runs a session config's error listener with that config. The kind selects the task; there is
 * only this one.
 */
public final class ErrorDispatchTask implements Runnable {
    private final d0_2 errorListener;
    private final g0_2 sessionConfig;

    /**
     * kind is not stored; the error dispatch is the only task run.
     */
    public ErrorDispatchTask(d0_2 errorListener, int kind, g0_2 sessionConfig) {
        this.errorListener = errorListener;
        this.sessionConfig = sessionConfig;
    }

    @Override
    public void run() {
        // Runs on whatever thread runs this task.
        errorListener.onError(sessionConfig);
    }
}
