package measurement;

/**
 * A log level with the one- and two-value forms the core uses.
 */
public final class LogChannel extends LogLevel {
    public LogChannel(String tag, int priority) {
        super(tag, priority);
    }

    /**
     * Takes the value first and the message last, the reverse of how write() prints them.
     */
    public void logValue(Object value, String message) {
        logOneArg(value, message);
    }

    public void logValues(Object first, Object second, String message) {
        logTwoArgs(first, second, message);
    }
}
