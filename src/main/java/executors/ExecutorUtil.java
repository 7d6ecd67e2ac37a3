/*
 * Each call makes a new executor, and all of them post to the main looper.
 */
package executors;

public final class ExecutorUtil {

    public static DefaultExecutor defaultExecutor() {
        return new DefaultExecutor();
    }
}
