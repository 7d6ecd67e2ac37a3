package measurement;

import androidx.camera.core.impl.J_2;

/**
 * The upload controller's stored values, kept in the core's preferences.
 */
public final class UploadPreferences extends J_2 {
    public final LongPreference lastResetTime;

    public UploadPreferences(UploadController controller) {
        super(controller);
        // The value is kept in the core's preference file, not a separate one.
        lastResetTime = new LongPreference(controller.core.preferences, "last_reset_time", 0L);
    }
}
