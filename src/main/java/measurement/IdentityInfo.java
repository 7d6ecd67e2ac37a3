package measurement;

import androidx.camera.core.impl.J_2;

/**
 * The device identity part of the core.
 */
public final class IdentityInfo extends J_2 {
    public IdentityInfo(AnalyticsCore core) {
        super(core);
    }

    public void setUp() {
        // Delegates to initialize() with no other work.
        initialize();
    }
}
