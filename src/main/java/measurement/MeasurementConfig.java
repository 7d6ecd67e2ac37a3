package measurement;

import android.content.pm.PackageManager;
import android.os.Bundle;

import androidx.camera.core.impl.J_2;

/**
 * The app's measurement configuration, read from its manifest meta-data.
 */
public final class MeasurementConfig extends J_2 {
    public MetadataProvider metadataProvider;
    /** The app selected for faster debug mode event logging, by its system property. */
    public String debugApp;

    public MeasurementConfig(AnalyticsCore core) {
        super(core);
        // The provider is bound to the core's context and reads the meta-data again on every
        // lookup.
        metadataProvider = new MetadataProvider(core.context);
    }

    @Override
    protected void onInitialize() {
        // This is read once, at initialization, so later changes to the property are not seen. It
        // is null when the property can't be reached.
        debugApp = getSystemProperty("debug.firebase.analytics.app");
    }

    /** A system property, read through the platform's hidden SystemProperties; null when it can't be reached. */
    private static String getSystemProperty(String key) {
        try {
            // SystemProperties is not public API, so it is reached by reflection. get is static,
            // hence the null receiver.
            return (String) Class.forName("android.os.SystemProperties").getMethod("get", String.class).invoke(null, key);
        } catch (ReflectiveOperationException ex) {
            return null;
        }
    }

    /** The app's version code, or -1 when unknown. */
    public long getAppVersion() {
        try {
            // getLongVersionCode is available from API 28 on.
            return H.context.getPackageManager().getPackageInfo(H.context.getPackageName(), 0).getLongVersionCode();
        } catch (PackageManager.NameNotFoundException e) {
            return -1L;
        }
    }

    /** The meta-data value, or null when the manifest does not set it. */
    public Boolean getManifestBoolean(String key) {
        Bundle metaData = metadataProvider.getMetaData();
        // Bundle.getBoolean gives false when the key holds a value that is not a boolean.
        return metaData.containsKey(key) ? metaData.getBoolean(key) : null;
    }

    /** The manifest default for a consent key; dmaSignal marks the DMA keys, which read alike. */
    public ConsentValue getConsentDefault(String key, boolean dmaSignal) {
        Boolean value = getManifestBoolean(key);
        // Unset maps to UNINITIALIZED, true maps to GRANTED and false maps to DENIED.
        return value == null ? ConsentValue.UNINITIALIZED : value ? ConsentValue.GRANTED : ConsentValue.DENIED;
    }

    public boolean isDeferredCollectionConfigured() {
        // Configured means present, whether the value is true or false.
        return getManifestBoolean("measurement_deferred_collection") != null;
    }

    public boolean isServiceCheckSkipped() {
        // Only an explicit true skips the check; an absent or false value does not.
        return Boolean.TRUE.equals(getManifestBoolean("measurement_skip_service_check"));
    }

    /** The manifest's value for the flag, else its default. */
    public boolean isEnabled(String appId, Flag flag) {
        Boolean configured = getManifestBoolean(flag.name);
        return configured != null ? configured : (Boolean) flag.get(null);
    }
}
