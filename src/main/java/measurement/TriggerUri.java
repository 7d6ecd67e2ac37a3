package measurement;

/**
 * A trigger URI with its source and timestamp.
 */
public final class TriggerUri {
    public final String uri;
    public final int source;
    public final long timestamp;

    /**
     * The field order matches the columns read in getTriggerUris.
     */
    public TriggerUri(String uri, int source, long timestamp) {
        this.uri = uri;
        this.source = source;
        this.timestamp = timestamp;
    }
}
