/*
 * Wraps a context to answer package questions about the app; from makes a new wrapper on each
 * call.
 */
package jobs;

import android.content.Context;

/**
 * Package questions about the app.
 */
public final class PackageWrapper {
    private final Context context;

    private PackageWrapper(Context context) {
        this.context = context;
    }

    public static PackageWrapper from(Context context) {
        return new PackageWrapper(context);
    }

    public boolean isInstantApp() {
        // PackageManager.isInstantApp() with no arguments exists only from API 26.
        return context.getPackageManager().isInstantApp();
    }
}
