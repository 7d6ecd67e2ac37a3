package measurement;

import android.os.Bundle;

import androidx.camera.core.impl.J_2;

/**
 * The app's identity: package, version and the app ids from its manifest.
 */
public final class AppInfo extends J_2 {
    public final long packageVersion;
    public final long startTimeNanos;
    public String lastReportedId;
    private String packageName;
    private String gmpAppId;
    private String adMobAppId;

    public AppInfo(AnalyticsCore core, long packageVersion, long startTimeNanos) {
        super(core);
        this.packageVersion = packageVersion;
        this.startTimeNanos = startTimeNanos;
    }

    /** Reads the app ids; the counted start is startAppInfo(), run by the core's start-up. */
    @Override
    public void initialize() {
        // Read from manifest metadata; an absent key leaves that id null.
        Bundle metaData = H.config.metadataProvider.getMetaData();
        gmpAppId = metaData.getString("measurement_app_id");
        adMobAppId = metaData.getString("measurement_ads_app_id");
    }

    public void startAppInfo() {
        // packageName stays null until this runs, so getDebugAppId returns null before the start.
        packageName = H.context.getPackageName();
    }

    public String getGmpAppId() {
        return gmpAppId;
    }

    public String getAdMobAppId() {
        return adMobAppId;
    }

    /** The id to select this app for debug logging: its package name. */
    public String getDebugAppId() {
        return packageName;
    }

    /** A new id reported for the app drops the app instance id tied to the old one. */
    public void onReportedIdChanged() {
        H.logger.info.log("Reported id changed; resetting app instance id");
        // Both the stored and the in-memory ids are cleared, so neither can bring back the old
        // one.
        H.preferences.appInstanceId.set(null);
        H.engine.appInstanceId.set(null);
    }
}
