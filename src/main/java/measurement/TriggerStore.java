package measurement;

import androidx.camera.core.impl.J_2;

/**
 * The upload controller's trigger store part.
 */
public final class TriggerStore extends J_2 {
    /**
     * This holds nothing beyond what the base takes from the controller.
     */
    public TriggerStore(UploadController controller) {
        super(controller);
    }
}
