package recreation;

import android.os.IBinder;

import java.lang.reflect.Method;

// The activity thread's stop methods, looked up once; null where the platform has no such method.
public final class Recreation {
    /**
     * Newer platforms take a reason string; either field is null where its method does not exist.
     */
    public static final Method performStopWithReason =
            find(IBinder.class, boolean.class, String.class);
    public static final Method performStop = find(IBinder.class, boolean.class);

    private Recreation() {
    }

    private static Method find(Class<?>... parameterTypes) {
        try {
            Method method = Class.forName("android.app.ActivityThread")
                    .getDeclaredMethod("performStopActivity", parameterTypes);
            // Needed because performStopActivity is not public.
            method.setAccessible(true);
            return method;
        } catch (Throwable ex) {
            return null;
        }
    }
}
