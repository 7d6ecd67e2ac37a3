package analytics;

import android.os.Bundle;

import measurement.EventRecorder;

/**
 * Hands events from a connector to the measurement event recorder.
 */
public final class EventConnectorImpl {
    private final EventRecorder recorder;

    public EventConnectorImpl(EventRecorder recorder) {
        this.recorder = recorder;
    }

    public void logEvent(String origin, String name, Bundle params) {
        // Stamped with wall-clock milliseconds at hand-off; the recorder takes time and params
        // before origin and name.
        recorder.logEvent(System.currentTimeMillis(), params, origin, name);
    }
}
