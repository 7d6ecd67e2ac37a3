package logging;

/**
 * A log tag with a prefix put before each message.
 */
public class TaggedLogger {
    public final String tag;
    public final String prefix;

    public TaggedLogger(String tag, String prefix) {
        this.tag = tag;
        this.prefix = prefix;
    }

    /**
     * The prefix comes first, with no separator added between the two.
     */
    public String format(String message) {
        return prefix.concat(message);
    }
}
