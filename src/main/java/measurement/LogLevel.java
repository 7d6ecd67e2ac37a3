/*
 * Each level pairs a tag with an android.util.Log priority, and every log call builds one line and
 * prints it at that priority.
 */
package measurement;

import android.util.Log;

/**
 * One log level: writes its message and arguments to android.util.Log at its priority.
 */
public class LogLevel {
    private final String tag;
    private final int priority;

    public LogLevel(String tag, int priority) {
        this.tag = tag;
        this.priority = priority;
    }

    public void log(String message) {
        write(message);
    }

    public void logOneArg(Object first, String message) {
        write(message, first);
    }

    public void logTwoArgs(Object first, Object second, String message) {
        write(message, first, second);
    }

    public void logThreeArgs(String message, Object first, Object second, Object third) {
        write(message, first, second, third);
    }

    private void write(String message, Object... arguments) {
        StringBuilder text = new StringBuilder(message);
        for (int index = 0; index < arguments.length; index++) {
            // The first argument follows a colon and later ones a comma: "Applying consent" with
            // "G-" gives "Applying consent: G-", and two arguments give "msg: a, b".
            text.append(index == 0 ? ": " : ", ").append(arguments[index]);
        }
        Log.println(priority, tag, text.toString());
    }
}
