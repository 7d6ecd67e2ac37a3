package measurement;

import java.util.ArrayList;
import java.util.List;

/**
 * Keeps the events each upload run sent.
 */
public final class UploadTracker {
    public final UploadController controller;
    /**
     * The list grows with every upload run; nothing here clears it.
     */
    public final List<EventRecorder.Event> uploaded = new ArrayList<>();

    public UploadTracker(UploadController controller) {
        this.controller = controller;
    }
}
