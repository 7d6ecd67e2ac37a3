package measurement;

import android.util.Log;

/**
 * The core's logger: the measurement levels plus notice and warning.
 */
public final class Logger extends MeasurementLogger {
    public final LogChannel notice = new LogChannel("FA", Log.INFO);
    /**
     * Another name for the inherited warn level, not a separate channel.
     */
    public final LogChannel warning = warn;

    public Logger(AnalyticsCore core) {
        super(core);
    }
}
