package completion;

// Completes a future with a value or a failure.
public interface Completer {
    void set(Object value);

    /**
     * The future then fails with this error instead of a value.
     */
    void setException(Throwable error);
}
