/*
 * Declares the settings as constants; each keeps its default boxed, as a Boolean, Long or Integer.
 * Flag.get returns Object, so a caller casts to that boxed type.
 */
package measurement;

/**
 * The measurement settings the core reads.
 */
public final class Flags {
    public static final Flag CLIENT_UPLOAD_ENABLED = new Flag("measurement.client_upload_enabled", true);
    public static final Flag TRIGGER_FETCH_ENABLED = new Flag("measurement.trigger_fetch_enabled", true);
    public static final Flag IGNORE_ADMOB_APP_ID = new Flag("measurement.ignore_ads_app_id", false);
    public static final Flag RETRY_ON_DISCONNECT = new Flag("measurement.retry_on_disconnect", true);
    /**
     * 5000L boxes to Long, while the 60 below boxes to Integer, so they need different casts.
     */
    public static final Flag UPLOAD_DELAY_MILLIS = new Flag("measurement.upload_delay_millis", 5000L);
    public static final Flag BOOT_DELAY_SECONDS = new Flag("measurement.boot_delay_seconds", 60);
    public static final Flag RETRY_DELAY_MILLIS = new Flag("measurement.retry_delay_millis", 500L);
    /**
     * 14 days in milliseconds, 1,209,600,000; the L suffix makes the default a Long.
     */
    public static final Flag TRIGGER_URI_MAX_AGE_MILLIS = new Flag("measurement.trigger_uri_max_age_millis",
            14 * 24 * 60 * 60 * 1000L);

    private Flags() {
    }
}
