package measurement;

/**
 * What the service stores about an app.
 */
public final class AppData {
    public final String appId;
    public final String gmpAppId;
    public final String appInstanceId;

    public AppData(String appId, String gmpAppId, String appInstanceId) {
        this.appId = appId;
        this.gmpAppId = gmpAppId;
        this.appInstanceId = appInstanceId;
    }
}
