/*
 * Holds one SessionTracker, built once at construction over the core and its stored preferences.
 */
package measurement;

import androidx.camera.core.impl.J_2;

import session.SessionTracker;

/**
 * Starts the tracked session once collection runs.
 */
public final class SessionManager extends J_2 {
    public final SessionTracker sessionTimer;

    public SessionManager(AnalyticsCore core) {
        super(core);
        sessionTimer = new SessionTracker(core, core.preferences);
    }
}
