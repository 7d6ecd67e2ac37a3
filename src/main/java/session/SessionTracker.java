package session;

import measurement.MeasurementPrefs;

/**
 * Tracks the current session through its stored start time.
 */
public final class SessionTracker {
    public final Object core;
    private final MeasurementPrefs prefs;

    public SessionTracker(Object core, MeasurementPrefs prefs) {
        this.core = core;
        this.prefs = prefs;
    }

    public void start() {
        // An active session keeps its original start time; start never restarts it.
        if (!isActive()) {
            prefs.sessionData.set(String.valueOf(System.currentTimeMillis()));
        }
    }

    public boolean isActive() {
        // Only the stored start time counts; the session id is not consulted.
        return prefs.sessionData.get() != null;
    }

    public boolean isTimedOut() {
        return prefs.isSessionExpired(System.currentTimeMillis());
    }

    /** Ends the expired session: its id and stored start time are dropped. */
    public void handleExpiredSession() {
        prefs.sessionId.set(0L);
        prefs.sessionData.set(null);
    }
}
