package result;

/**
 * Receives an activity result.
 */
public interface ActivityResultListener {
    /**
     * Takes Object, so implementations cast to the result type they expect.
     */
    void onResult(Object result);
}
