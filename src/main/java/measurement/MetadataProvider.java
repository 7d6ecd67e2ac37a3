package measurement;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Bundle;

/**
 * Reads the app's manifest meta-data.
 */
public final class MetadataProvider {
    private final Context context;

    public MetadataProvider(Context context) {
        this.context = context;
    }

    /** The meta-data bundle; empty when the app has none. */
    public Bundle getMetaData() {
        try {
            // The meta-data is read anew on each call; nothing is cached.
            Bundle metaData = context.getPackageManager()
                    .getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA).metaData;
            // Callers never get null, so containsKey can be called without a check.
            return metaData == null ? new Bundle() : metaData;
        } catch (PackageManager.NameNotFoundException e) {
            // A failed lookup also yields an empty bundle instead of an exception.
            return new Bundle();
        }
    }
}
