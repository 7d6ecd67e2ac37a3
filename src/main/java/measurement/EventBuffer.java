package measurement;

import androidx.camera.core.impl.J_2;

/**
 * The upload controller's event buffer part.
 */
public final class EventBuffer extends J_2 {
    public EventBuffer(UploadController controller) {
        // Built with the upload controller rather than the core.
        super(controller);
    }
}
