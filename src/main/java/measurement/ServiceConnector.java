package measurement;

import android.content.ComponentName;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.camera.core.impl.J_2;

import java.util.UUID;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.atomic.AtomicReference;

/**
 * The core's connection to the measurement service, which runs over the upload controller.
 */
public final class ServiceConnector extends J_2 {
    public MeasurementService service;
    public ScheduledExecutorService retryExecutor;
    public long lastActivityTime;

    public ServiceConnector(AnalyticsCore core) {
        super(core);
    }

    public static void handleServiceDisconnected(ServiceConnector connector, ComponentName name) {
        // Clearing the service makes the next runOnService connect again.
        connector.service = null;
        connector.H.logger.verbose.logValue(name, "Disconnected from measurement service");
    }

    public void connect() {
        // A new service is made on each connect, so earlier consent data and screen are not
        // carried over.
        service = new MeasurementServiceImpl(H, H.uploadScheduler.controller);
        // Without an app id, the app data is not stored on connect.
        if (canSendAppData()) {
            // true marks the connect path; fetchAppInstanceId passes false.
            H.uploadScheduler.controller.storeAppData(buildAppData(true));
        }
        H.logger.verbose.log("Connected to measurement service");
    }

    public void disconnect() {
        service = null;
    }

    public void reconnect() {
        if (service == null) {
            connect();
        }
    }

    public boolean isRemoteServiceReady() {
        return service != null;
    }

    /** App data names the app by its app id, so it can be sent only once there is one. */
    public boolean canSendAppData() {
        return !TextUtils.isEmpty(H.getAppInfo().getGmpAppId());
    }

    /** The app's data as stored now, with its current app instance id; the flag is true when sent on connecting. */
    public AppData buildAppData(boolean onConnect) {
        // The instance id comes from the engine and may be null. A missing dma_consent_settings
        // passes null to parse.
        return new AppData(H.context.getPackageName(), H.getAppInfo().getGmpAppId(), H.engine.appInstanceId.get(),
                DmaConsent.parse(H.preferences.getPrefs().getString("dma_consent_settings", null)));
    }

    /** Runs the task against the service, connecting first when needed. */
    public void runOnService(Runnable task) {
        // reconnect connects only when no service is held, so the task always runs with a service
        // set.
        reconnect();
        task.run();
        // Activity is recorded after the task, and only when the task returns without throwing.
        recordActivity();
    }

    public void recordActivity() {
        lastActivityTime = H.clock.currentTimeMillis();
    }

    /**
     * Hands back the stored app instance id, creating one when analytics storage is allowed, and
     * stores the app data with it.
     */
    public void fetchAppInstanceId(AtomicReference<String> result) {
        runOnService(() -> {
            StoredPreferences prefs = H.preferences;
            // An id is created only when none is stored and analytics storage is granted;
            // otherwise the result can be null.
            if (prefs.appInstanceId.get() == null && prefs.getConsent().isGranted(ConsentType.ANALYTICS_STORAGE)) {
                // The UUID's 36-character text without its four dashes leaves 32 hex characters.
                prefs.appInstanceId.set(UUID.randomUUID().toString().replace("-", ""));
            }
            result.set(prefs.appInstanceId.get());
            // The engine copy follows the stored value, so buildAppData below sees it.
            H.engine.appInstanceId.set(result.get());
            if (canSendAppData()) {
                H.uploadScheduler.controller.storeAppData(buildAppData(false));
            }
        });
    }

    public void sendConsentData(Bundle data) {
        // This replaces the service's consent data; a later connect starts with none.
        runOnService(() -> service.consentData = data);
    }
}
