/*
 * Extends the session preferences with the core's persisted ids, consent and start-up flags, all
 * kept in the measurement.prefs file. The TCF keys are the exception and are read from the app's
 * default preferences. Consent is stored as a serialized string plus a source int. Trigger
 * timestamps are stored as one comma-separated string that is rewritten whole on each update.
 */
package measurement;

import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.util.SparseArray;

import prefs.StringPreference;

/**
 * The core's stored state: the session state plus ids, consent and start-up values.
 */
public final class StoredPreferences extends MeasurementPrefs {
    public final LongPreference firstOpenTime = new LongPreference(this, "first_open_time", 0L);
    public final StringPreference appInstanceId = new StringPreference(this, "app_instance_id");
    public final StringPreference rolloutState = new StringPreference(this, "rollout_state");
    public final StringPreference tcfData = new StringPreference(this, "tcf_data");
    public final BooleanPreference personalizedAds = new BooleanPreference(this, "allow_personalized_ads", null);
    public final BooleanPreference startupComplete = new BooleanPreference(this, "startup_complete", false);
    public final BundlePreference consentDiagnostics = new BundlePreference(this, "consent_diagnostics");

    public StoredPreferences(AnalyticsCore core) {
        super(core, core.context);
    }

    /** The default preferences, where the TCF keys live. */
    @SuppressWarnings("deprecation")
    public SharedPreferences getTcfPrefs() {
        return PreferenceManager.getDefaultSharedPreferences(context);
    }

    public ConsentSettings getConsent() {
        // With nothing stored, parse receives null and the source defaults to 100.
        return ConsentSettings.parse(getPrefs().getString("consent_settings", null),
                getPrefs().getInt("consent_source", 100));
    }

    public void setConsent(ConsentSettings consent) {
        // Both keys go into one edit, so settings and source are written together.
        getPrefs().edit().putString("consent_settings", consent.serialize())
                .putInt("consent_source", consent.source).apply();
    }

    public void setDeferredCollection(boolean deferred) {
        getPrefs().edit().putBoolean("deferred_analytics_collection", deferred).apply();
    }

    /** The newest trigger timestamp handled per source, stored as "source=timestamp,...". */
    public SparseArray<Long> getTriggerTimestamps() {
        SparseArray<Long> timestamps = new SparseArray<>();
        String stored = getPrefs().getString("trigger_timestamps", "");
        // Splitting an empty string would yield one blank entry that parseInt rejects, so empty
        // maps to no entries.
        for (String entry : stored.isEmpty() ? new String[0] : stored.split(",")) {
            String[] parts = entry.split("=");
            // Each entry is source=timestamp; for example, "3=500" puts 500 under source 3.
            timestamps.put(Integer.parseInt(parts[0]), Long.parseLong(parts[1]));
        }
        return timestamps;
    }

    public void setTriggerTimestamp(int source, long timestamp) {
        SparseArray<Long> timestamps = getTriggerTimestamps();
        // put replaces any earlier timestamp for the same source, so each source keeps one entry.
        timestamps.put(source, timestamp);
        StringBuilder text = new StringBuilder();
        for (int index = 0; index < timestamps.size(); index++) {
            // SparseArray iterates in ascending key order, so sources added as 2 then 1 serialize
            // as "1=...,2=...", with the comma only between entries.
            text.append(index == 0 ? "" : ",").append(timestamps.keyAt(index)).append('=').append(timestamps.valueAt(index));
        }
        getPrefs().edit().putString("trigger_timestamps", text.toString()).apply();
    }
}
