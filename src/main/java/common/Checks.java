/*
 * Precondition helpers that throw at once when a value or condition is bad.
 */
package common;

public final class Checks {
    private Checks() {
    }

    /**
     * Returns the value itself, so the check can wrap an expression inline.
     */
    public static <T> T checkNotNull(T value) {
        if (value == null) {
            throw new NullPointerException("null reference");
        }
        return value;
    }

    public static void checkState(String message, boolean condition) {
        if (!condition) {
            throw new IllegalStateException(message);
        }
    }
}
