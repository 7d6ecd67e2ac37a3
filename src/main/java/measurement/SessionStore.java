package measurement;

import androidx.camera.core.impl.J_2;

/**
 * The upload controller's session store part.
 */
public final class SessionStore extends J_2 {
    public SessionStore(UploadController controller) {
        // This holds nothing beyond what the base takes from the controller.
        super(controller);
    }
}
