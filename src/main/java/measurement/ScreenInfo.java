package measurement;

/**
 * A screen the app shows: its name, class and id.
 */
public final class ScreenInfo {
    public final String screenName;
    public final String screenClass;
    public final long screenId;

    /**
     * The arguments go in the order name, class, id.
     */
    public ScreenInfo(String screenName, String screenClass, long screenId) {
        this.screenName = screenName;
        this.screenClass = screenClass;
        this.screenId = screenId;
    }
}
