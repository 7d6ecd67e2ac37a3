package measurement;

/**
 * What the service stores about an app.
 */
public final class AppData {
    /**
     * Set once in the constructor and not checked for null.
     */
    public final String appId;
    public final String gmpAppId;
    public final String appInstanceId;
    /** The stored DMA consent that the app data carries to the service. */
    public final DmaConsent dmaConsent;

    public AppData(String appId, String gmpAppId, String appInstanceId, DmaConsent dmaConsent) {
        this.appId = appId;
        this.gmpAppId = gmpAppId;
        this.appInstanceId = appInstanceId;
        this.dmaConsent = dmaConsent;
    }
}
