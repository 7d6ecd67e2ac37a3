/*
 * Reads future results while blocking through interrupts. The interrupt flag is set again once the
 * result arrives, and getDone also demands a finished future.
 */
package futures;

import async.AsyncResult;

import common.Checks;

import java.util.concurrent.ExecutionException;
import java.util.concurrent.Future;

public final class FutureUtil {
    private FutureUtil() {
    }

    // Waits for the result without giving up on an interrupt, which is restored afterwards.
    public static Object getResult(AsyncResult result) throws ExecutionException {
        return getUninterruptibly(result);
    }

    public static Object getDone(Future<?> future) throws ExecutionException {
        // Throws IllegalStateException before any wait if the future is still pending, so getDone
        // never blocks.
        Checks.checkState("Future was expected to be done: " + future, future.isDone());
        return getUninterruptibly(future);
    }

    private static Object getUninterruptibly(Future<?> future) throws ExecutionException {
        boolean interrupted = false;
        try {
            while (true) {
                try {
                    // A failed future throws ExecutionException out of here, and a cancelled one
                    // throws CancellationException.
                    return future.get();
                } catch (InterruptedException ex) {
                    // Remembers the interrupt and waits again; the finally block restores the flag
                    // so callers still see it.
                    interrupted = true;
                }
            }
        } finally {
            if (interrupted) {
                Thread.currentThread().interrupt();
            }
        }
    }
}
