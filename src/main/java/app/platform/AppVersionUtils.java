package app.platform;

import android.content.Context;
import android.content.pm.PackageManager;
import android.util.Log;

import logging.TaggedLogger;

/**
 * Utilities for reading package metadata.
 */
public abstract class AppVersionUtils {
    public static final TaggedLogger LOGGER = new TaggedLogger("CommonUtils", "");

    /**
     * Get the current version code of an Android app, or the empty string if it cannot be determined.
     */
    public static String getVersionCode(Context context) {
        String versionCode;
        try {
            versionCode =
                    String.valueOf(
                            context
                                    .getPackageManager()
                                    .getPackageInfo(context.getPackageName(), 0)
                                    .versionCode);
        } catch (PackageManager.NameNotFoundException e) {
            String message =
                    "Exception thrown when trying to get app version ".concat(e.toString());
            TaggedLogger logger = LOGGER;
            // The message is only logged when the error level is enabled for the tag.
            if (Log.isLoggable(logger.tag, Log.ERROR)) {
                Log.e("CommonUtils", logger.format(message));
            }
            // An unknown package gives the empty string instead of an exception.
            versionCode = "";
        }
        return versionCode;
    }
}
