package support;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import measurement.AnalyticsCore;
import measurement.Flags;

/**
 * Starts the core's work for the broadcasts its filter admits: an upload for new batches, else a trigger fetch.
 */
public final class TriggerReceiver extends BroadcastReceiver {
    private final AnalyticsCore core;

    public TriggerReceiver(AnalyticsCore core) {
        this.core = core;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // String.valueOf turns a null action into "null", so an intent with no action takes the
        // fetch branch.
        if (String.valueOf(intent.getAction()).endsWith(".BATCHES_AVAILABLE")) {
            core.uploadScheduler.scheduleUpload((Long) Flags.UPLOAD_DELAY_MILLIS.get(null));
        } else {
            // Posted so the fetch runs on the core's scheduler, not inside onReceive.
            core.scheduler.post(core.engine::fetchTriggerUris);
        }
    }
}
