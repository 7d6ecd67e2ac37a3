package camera;

/**
 * An error a camera state carries: its cause and code.
 */
public final class CameraError {
    public final Throwable cause;
    public final int code;

    /**
     * Both fields are fixed at construction and taken as given.
     */
    public CameraError(Throwable cause, int code) {
        this.cause = cause;
        this.code = code;
    }
}
