package cameraimpl;

/**
 * The states a camera moves through.
 */
public enum InternalCameraState {
    /**
     * This order fixes each value's ordinal; reordering changes any stored or compared ordinals.
     */
    OPENED,
    CONFIGURED
}
