package measurement;

import androidx.camera.core.impl.J_2;

import java.util.List;

/**
 * The service side: stores what the service keeps and uploads.
 */
public final class UploadController {
    public final AnalyticsCore core;
    public int expectedComponents;
    public int initializedComponents;
    public UploadTracker uploadTracker;
    public MeasurementDatabase database;
    public NetworkMonitor networkMonitor;

    public UploadController(AnalyticsCore core) {
        this.core = core;
    }

    public static void ensureRegistered(J_2 component) {
        AnalyticsCore.ensureInitialized(component);
    }

    /** Uploads the recorded events when the network is up. */
    public void processQueue() {
        List<EventRecorder.Event> events = core.engine.recorder.events;
        if (networkMonitor.isConnected() && !events.isEmpty()) {
            uploadTracker.uploaded.addAll(events);
            events.clear();
        }
    }
}
