package futures;

// Told the outcome of a future; handed in by callers.
public interface ResultCallback {
    void onSuccess(Object value);

    /**
     * Called instead of onSuccess when the outcome is a failure.
     */
    void onFailure(Throwable error);
}
