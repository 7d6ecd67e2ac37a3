package measurement;

import androidx.camera.core.impl.J_2;

/**
 * The measurement service's session part; it belongs to the thread that created it.
 */
public final class SessionComponent extends J_2 {
    public final MeasurementService service;
    /**
     * The component is bound to the constructing thread, and verifyThread fails from any other
     * thread.
     */
    private final Thread thread = Thread.currentThread();

    public SessionComponent(MeasurementService service) {
        // It is built without a core; the service is its only link.
        super((AnalyticsCore) null);
        this.service = service;
    }

    public void verifyThread() {
        if (Thread.currentThread() != thread) {
            throw new IllegalStateException("Call expected from the session thread");
        }
    }

    public void verifyInitialized() {
        checkInitialized();
    }
}
