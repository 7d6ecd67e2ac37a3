package session;

import cameraimpl.SyncCaptureSession;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

/**
 * The capture sessions of one camera in creation order, and those still pending; both are
 * guarded by {@code lock}.
 */
public final class SessionRegistry {
    public final Object lock = new Object();
    /**
     * Insertion ordered, so pending sessions iterate in creation order; change it only under lock.
     */
    public final Set<SyncCaptureSession> pendingSessions = new LinkedHashSet<>();
    private final List<SyncCaptureSession> sessions = new ArrayList<>();

    /** A new session is pending until it is configured or fails. */
    public void add(SyncCaptureSession session) {
        synchronized (lock) {
            // Both collections change under one lock, so no reader sees a session in only one of
            // them.
            sessions.add(session);
            pendingSessions.add(session);
        }
    }

    public ArrayList<SyncCaptureSession> getSessions() {
        synchronized (lock) {
            // A copy, so callers iterate without holding lock.
            return new ArrayList<>(sessions);
        }
    }
}
