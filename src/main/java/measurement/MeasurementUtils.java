/*
 * Gathers small checks used across the core: a trigger-URI mode chosen by API level, debug-app and
 * permission tests, app-id change detection, sending a long in a Bundle, and whether the manifest
 * declares enabled measurement receiver and service components. The trigger mode reads zero until
 * startUtils runs.
 */
package measurement;

import android.content.Context;
import android.content.pm.ComponentInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.camera.core.impl.J_2;

import com.google.android.gms.internal.measurement.O_2;

/**
 * Checks and helpers the core shares.
 */
public final class MeasurementUtils extends J_2 {
    private long triggerMode;

    public MeasurementUtils(AnalyticsCore core) {
        super(core);
    }

    /** Trigger URIs are fetched (mode 1) only where the platform delivers them, API 30 and above. */
    public void startUtils() {
        triggerMode = Build.VERSION.SDK_INT >= Build.VERSION_CODES.R ? 1L : 0L;
    }

    public long getTriggerMode() {
        return triggerMode;
    }

    public boolean isDebugApp(String appId, String debugApp) {
        // A null or empty app id never matches, even when debugApp is empty as well.
        return !TextUtils.isEmpty(appId) && appId.equals(debugApp);
    }

    public boolean hasPermission(String permission) {
        return H.context.checkCallingOrSelfPermission(permission) == PackageManager.PERMISSION_GRANTED;
    }

    /** A stored id that differs from the current one; the ads app id counts only without a stored app id. */
    public boolean hasAppIdChanged(String gmpAppId, String storedGmpAppId, String adMobAppId, String storedAdMobAppId) {
        // Example: stored "1:a" against current "1:b" gives true. With no stored gmp id, a stored
        // ad id "x" against current "x" gives false. When both stored ids are empty, the result is
        // false.
        if (!TextUtils.isEmpty(storedGmpAppId)) {
            return !storedGmpAppId.equals(gmpAppId);
        }
        return !TextUtils.isEmpty(storedAdMobAppId) && !storedAdMobAppId.equals(adMobAppId);
    }

    public void sendLong(O_2 receiver, long value) {
        Bundle bundle = new Bundle();
        // The value travels under the single key "r".
        bundle.putLong("r", value);
        receiver.y(bundle);
    }

    public static boolean isReceiverEnabled(Context context) {
        PackageInfo info = packageInfo(context, PackageManager.GET_RECEIVERS);
        // When the package info can't be read, the receiver counts as not enabled.
        return info != null && hasEnabled(info.receivers, "AppMeasurementReceiver");
    }

    public static boolean isServiceEnabled(Context context) {
        PackageInfo info = packageInfo(context, PackageManager.GET_SERVICES);
        return info != null && hasEnabled(info.services, "AppMeasurementService");
    }

    private static PackageInfo packageInfo(Context context, int flags) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), flags);
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }

    /** Some enabled component's class has the given simple name. */
    private static boolean hasEnabled(ComponentInfo[] components, String simpleName) {
        // A null component array, meaning none are declared, is treated as empty.
        for (ComponentInfo component : components == null ? new ComponentInfo[0] : components) {
            // Matching on "." plus the simple name accepts any package but rejects a class such as
            // MyAppMeasurementReceiver that only shares the ending.
            if (component.enabled && component.name.endsWith("." + simpleName)) {
                return true;
            }
        }
        return false;
    }
}
