package app.task;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Bundle;

import com.google.android.gms.internal.measurement.X_2;
import java.util.concurrent.FutureTask;
import java.util.concurrent.TimeUnit;
import java.util.function.Consumer;
import measurement.AnalyticsCore;
import measurement.InitParams;
import org.robolectric.RuntimeEnvironment;

/** Starts a measurement core as the program does: opcode 16 run on the core's worker. */
public final class StartedCore {
    private StartedCore() {
    }

    // An app with network permissions, the ads app id and the given meta-data, launched with a
    // bundle that denies ad storage and grants ad personalization.
    public static AnalyticsCore start(Consumer<Bundle> metaDataSetter) throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions("android.permission.INTERNET", "android.permission.ACCESS_NETWORK_STATE");
        Bundle metaData = new Bundle();
        metaData.putString("measurement_ads_app_id", "ads-1");
        // Set in every start; tests can still override it through the setter.
        metaData.putBoolean("measurement_skip_service_check", true);
        // Applied after the defaults, so a test can override them.
        metaDataSetter.accept(metaData);
        // The meta-data must be in place before the core is built and started, which is when it is
        // read.
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).applicationInfo.metaData = metaData;
        AnalyticsCore core = new AnalyticsCore(app, null);
        Bundle launch = new Bundle();
        launch.putString("ad_storage", "denied");
        launch.putString("ad_personalization", "granted");
        // Runs opcode 16 on the core's worker and waits for it, so the core is fully started on
        // return.
        onWorker(core, new DispatchRunnable(core, 16, new InitParams(new X_2(0L, launch, "app"), 1L)));
        return core;
    }

    public static void onWorker(AnalyticsCore core, Runnable work) throws Exception {
        // FutureTask wraps any exception from the work in ExecutionException, which
        // secondStartThrows relies on.
        FutureTask<Void> task = new FutureTask<>(work, null);
        core.scheduler.post(task);
        // The 5 s limit makes a stalled worker fail the test with TimeoutException instead of
        // hanging it.
        task.get(5, TimeUnit.SECONDS);
    }
}
