/*
 * Tells whether the caller runs on the main looper's thread; a thread without a looper answers
 * false.
 */
package threads;

import android.os.Looper;

/**
 * Thread questions.
 */
public final class ThreadChecks {
    private ThreadChecks() {
    }

    public static boolean isMainThread() {
        return Looper.myLooper() == Looper.getMainLooper();
    }
}
