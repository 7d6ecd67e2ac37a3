package measurement;

import android.content.Context;
import android.content.SharedPreferences;

import androidx.camera.core.impl.J_2;

import prefs.StringPreference;

/**
 * The measurement session state, kept in SharedPreferences once started.
 */
public class MeasurementPrefs extends J_2 {
    /**
     * 30 minutes: 30 × 60 × 1000 = 1,800,000 ms.
     */
    static final long SESSION_TIMEOUT_MILLIS = 30 * 60 * 1000L;

    public final Context context;
    public SharedPreferences sharedPrefs;
    public final LongPreference lastEventTime = new LongPreference(this, "last_pause_time", 0L);
    public final LongPreference sessionId = new LongPreference(this, "session_id", 0L);
    public final BooleanPreference newSessionPending = new BooleanPreference(this, "start_new_session", false);
    public final StringPreference sessionReferrer = new StringPreference(this, "session_referrer");
    /** The start time of the tracked session, cleared when it ends. */
    public final StringPreference sessionData = new StringPreference(this, "session_data");
    /**
     * The null default keeps "never stored" distinguishable from a stored false.
     */
    public final BooleanPreference measurementEnabled = new BooleanPreference(this, "measurement_enabled", null);

    public MeasurementPrefs(AnalyticsCore core, Context context) {
        super(core);
        this.context = context;
    }

    @Override
    protected void onInitialize() {
        startPreferences();
    }

    public void startPreferences() {
        // Until this runs, getPrefs() returns null and every preference field fails.
        sharedPrefs = context.getSharedPreferences("measurement.prefs", Context.MODE_PRIVATE);
    }

    public SharedPreferences getPrefs() {
        return sharedPrefs;
    }

    /** True when more than the session timeout has passed since the last event. */
    public boolean isSessionExpired(long timeMillis) {
        // The comparison is strictly greater, so exactly 1,800,000 ms after the last event is not
        // yet expired. With nothing stored, the last time is 0 and any real time counts as
        // expired.
        return timeMillis - lastEventTime.get() > SESSION_TIMEOUT_MILLIS;
    }
}
