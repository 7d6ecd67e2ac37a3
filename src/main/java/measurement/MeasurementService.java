/*
 * Bundles the service's preferences, logger, clock and event recorder, and keeps the latest screen
 * and consent state pushed to it. Subclasses may override isEnabled. The static check methods pass
 * each dependency through AnalyticsCore.ensureInitialized before it is used. sessionHelper builds
 * a new SessionTracker on every call, so no tracker state lives here.
 */
package measurement;

import android.os.Bundle;
import android.os.RemoteException;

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
    /** The last screen, consent data and DMA consent the service was given. */
    public ScreenInfo currentScreen;
    public String currentScreenPackage;
    public Bundle consentData;
    public DmaConsent dmaConsent;

    public MeasurementService(MeasurementPrefs prefs, MeasurementLogger logger, WallClock clock,
            EventRecorder recorder) {
        this.prefs = prefs;
        this.logger = logger;
        this.clock = clock;
        this.recorder = recorder;
    }

    public static void checkPrefsReady(MeasurementPrefs prefs) {
        AnalyticsCore.ensureInitialized(prefs);
    }

    public static void checkLoggerReady(MeasurementLogger logger) {
        AnalyticsCore.ensureInitialized(logger);
    }

    public static void checkRecorderReady(EventRecorder recorder) {
        AnalyticsCore.ensureInitialized(recorder);
    }

    /** The stored measurement_enabled setting; on when none is stored. */
    public boolean isEnabled() {
        Boolean enabled = prefs.measurementEnabled.get();
        // Null means never set and counts as enabled; only a stored false turns measurement off.
        return enabled == null || enabled;
    }

    public SessionTracker sessionHelper() {
        return new SessionTracker(this, prefs);
    }

    public void setCurrentScreen(long screenId, String screenName, String screenClass, String packageName)
            throws RemoteException {
        // Screen and package are replaced together on each call, and the previous screen is
        // dropped.
        currentScreen = new ScreenInfo(screenName, screenClass, screenId);
        currentScreenPackage = packageName;
    }
}
