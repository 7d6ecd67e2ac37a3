package measurement;

import android.os.Bundle;

import androidx.camera.core.impl.J_2;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Records events and user properties and keeps them for callers to read.
 */
public final class EventRecorder extends J_2 {
    public record Event(long timeMillis, Bundle params, String origin, String name) {
    }

    // Recorded from any thread, while the worker's upload run takes the events.
    public final List<Event> events = Collections.synchronizedList(new ArrayList<>());
    /**
     * Iterating either collection must hold its lock; only single calls are synchronized.
     */
    public final Map<String, Object> userProperties = Collections.synchronizedMap(new HashMap<>());

    public EventRecorder(AnalyticsCore core) {
        super(core);
    }

    public void setUserProperty(long timeMillis, Object value, String origin, String name) {
        // Only the latest value per name is kept; the time and origin are not stored.
        userProperties.put(name, value);
    }

    public void logEvent(long timeMillis, Bundle params, String origin, String name) {
        // The event keeps the caller's Bundle itself, so later changes to it show here.
        events.add(new Event(timeMillis, params, origin, name));
    }
}
