package cameraimpl;

import session.SessionRegistry;

/**
 * A capture session, entered in its registry when created.
 */
public final class SyncCaptureSession {
    public final SessionRegistry registry;
    public boolean closed;

    public SyncCaptureSession(SessionRegistry registry) {
        this.registry = registry;
        // Registered at construction, so every session made has an entry in its registry.
        registry.add(this);
    }

    public void markClosed() {
        closed = true;
    }
}
