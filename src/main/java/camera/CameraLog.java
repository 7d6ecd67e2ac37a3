package camera;

import android.util.Log;

/**
 * Camera errors written to the platform log.
 */
public final class CameraLog {

    /**
     * Written at error level under the caller's tag; nothing else is done.
     */
    public static void log(String tag, String message) {
        Log.e(tag, message);
    }
}
