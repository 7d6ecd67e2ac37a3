package measurement;

import androidx.camera.core.impl.J_2;

/**
 * The device environment part of the core.
 */
public final class EnvironmentInfo extends J_2 {
    public EnvironmentInfo(AnalyticsCore core) {
        // Declares no state or methods of its own.
        super(core);
    }
}
