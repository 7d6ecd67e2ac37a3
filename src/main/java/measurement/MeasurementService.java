package measurement;

import androidx.camera.core.impl.J_2;

import session.SessionTracker;
import time.WallClock;

/**
 * The measurement service: its stored state, logger, clock and event recorder.
 */
public class MeasurementService {
    public final MeasurementPrefs prefs;
    public final MeasurementLogger logger;
    public final WallClock clock;
    public final EventRecorder recorder;

    public MeasurementService(MeasurementPrefs prefs, MeasurementLogger logger, WallClock clock,
            EventRecorder recorder) {
        this.prefs = prefs;
        this.logger = logger;
        this.clock = clock;
        this.recorder = recorder;
    }

    public static void checkPrefsReady(MeasurementPrefs prefs) {
        checkReady(prefs);
    }

    public static void checkLoggerReady(MeasurementLogger logger) {
        checkReady(logger);
    }

    public static void checkRecorderReady(EventRecorder recorder) {
        checkReady(recorder);
    }

    private static void checkReady(J_2 component) {
        if (component == null) {
            throw new IllegalStateException("Component not created");
        }
        if (!component.initialized) {
            throw new IllegalStateException("Component not initialized: " + component.getClass());
        }
    }

    /** The stored measurement_enabled setting; on when none is stored. */
    public boolean isEnabled() {
        Boolean enabled = prefs.measurementEnabled.get();
        return enabled == null || enabled;
    }

    public SessionTracker sessionHelper() {
        return new SessionTracker(this, prefs);
    }
}
