package measurement;

import android.content.SharedPreferences;

import androidx.camera.core.impl.J_2;

import app.task.DispatchRunnable;

import com.google.android.gms.internal.measurement.f2_2;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.concurrent.atomic.AtomicReference;

import remote.RemoteProxy;
import session.SessionTracker;

/**
 * The core's engine: consent, user properties, collection, trigger URIs and TCF data.
 */
public final class AnalyticsEngine extends J_2 {
    public final EventRecorder recorder;
    public final SessionTracker sessionTracker;
    /**
     * Cleared together with the stored id when the reported id changes.
     */
    public final AtomicReference<String> appInstanceId = new AtomicReference<>();
    /**
     * getPendingTriggers hands out this list itself, so callers add to it and processTriggers
     * empties it.
     */
    private final List<TriggerUri> pendingTriggers = new ArrayList<>();
    /** The consent the engine applies. */
    public ConsentSettings consent;
    public RemoteProxy eventInterceptor;
    public f2_2 tcfListener;
    public EngineTask tcfTask;
    public EngineTask triggerFetchTask;

    public AnalyticsEngine(AnalyticsCore core) {
        super(core);
        recorder = new EventRecorder(core);
        sessionTracker = new SessionTracker(core, core.preferences);
    }

    @Override
    protected void onInitialize() {
        recorder.initialize();
    }

    /** Stores the consent, unless onlyIfPrecedence and the stored source outranks it; then applies it. */
    public void setConsent(ConsentSettings settings, boolean onlyIfPrecedence) {
        // Example: with onlyIfPrecedence, source 10 replaces a stored 100 but not a stored -10.
        if (!onlyIfPrecedence || ConsentSettings.hasPrecedence(settings.source, H.preferences.getConsent().source)) {
            H.preferences.setConsent(settings);
        }
        // Applied even when not stored, so the running engine follows the latest call while
        // storage keeps the higher-ranked value.
        applyConsent(settings);
    }

    public void applyConsent(ConsentSettings settings) {
        consent = settings;
        H.logger.verbose.logValue(settings.serialize(), "Applying consent");
    }

    public void setDmaConsent(DmaConsent dmaConsent, boolean onlyIfPrecedence) {
        SharedPreferences prefs = H.preferences.getPrefs();
        if (!onlyIfPrecedence
                || ConsentSettings.hasPrecedence(dmaConsent.source, DmaConsent.parse(prefs.getString("dma_consent_settings", null)).source)) {
            prefs.edit().putString("dma_consent_settings", dmaConsent.serialized).apply();
        }
    }

    public void setUserProperty(String origin, String name, String value, boolean fromHost) {
        recorder.setUserProperty(H.clock.currentTimeMillis(), value, origin, name);
        // This property is also mirrored into the stored personalizedAds flag. Null clears it, and
        // any text other than "true" (in any case) stores false.
        if ("allow_personalized_ads".equals(name)) {
            H.preferences.personalizedAds.set(value == null ? null : Boolean.valueOf(value));
        }
    }

    /** Stores the setting when asked to; turning measurement on starts collection. */
    public void setMeasurementEnabled(Boolean enabled, boolean persist) {
        if (persist) {
            H.preferences.measurementEnabled.set(enabled);
        }
        // Only TRUE starts collection; null or false stops nothing.
        if (Boolean.TRUE.equals(enabled)) {
            startCollection();
        }
    }

    /** Collection sends to the measurement service, so it connects to it. */
    public void startCollection() {
        H.logger.verbose.log("Starting collection");
        // Connects only when no service is bound, so repeated starts do not reconnect.
        if (H.serviceConnector.service == null) {
            H.serviceConnector.connect();
        }
    }

    /** Copies the TCF values from the default preferences when they changed. */
    public void updateTcfData() {
        // A TreeMap sorts the keys, so the same values always give the same string and a
        // reordering is not taken for a change.
        Map<String, Object> values = new TreeMap<>();
        for (Map.Entry<String, ?> entry : H.preferences.getTcfPrefs().getAll().entrySet()) {
            if (entry.getKey().startsWith("IABTCF_")) {
                values.put(entry.getKey(), entry.getValue());
            }
        }
        String data = values.toString();
        // tcfData is rewritten and logged only when the text differs.
        if (!data.equals(H.preferences.tcfData.get())) {
            H.preferences.tcfData.set(data);
            H.logger.verbose.logValue(data, "TCF data updated");
        }
    }

    public List<TriggerUri> getPendingTriggers() {
        return pendingTriggers;
    }

    /** Reads the stored trigger URIs and hands them to the trigger task (opcode 19). */
    public void fetchTriggerUris() {
        // The database is read on the calling thread; only the hand-off is posted.
        H.scheduler.post(new DispatchRunnable(this, H.getDatabase().getTriggerUris(), 19));
    }

    /** Registers the pending triggers: each becomes the newest handled for its source. */
    public void processTriggers() {
        for (TriggerUri trigger : pendingTriggers) {
            // Runs in list order, so a later trigger for the same source overwrites an earlier
            // one's timestamp.
            H.preferences.setTriggerTimestamp(trigger.source, trigger.timestamp);
            H.logger.verbose.logValue(trigger.uri, "Registered trigger URI");
        }
        // Cleared after the loop, because removing inside a for-each over this list would throw.
        pendingTriggers.clear();
    }
}
