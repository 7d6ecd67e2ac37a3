package common;

// A request that failed: timed out, or lost with its connection.
public class RequestException extends Exception {
    /**
     * cause may be null; connection failures pass none.
     */
    public RequestException(String message, Throwable cause) {
        super(message, cause);
    }
}
