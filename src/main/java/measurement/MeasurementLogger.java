package measurement;

import android.util.Log;

import androidx.camera.core.impl.J_2;

/**
 * The measurement log levels; primary and secondary reports go to their own tags.
 */
public class MeasurementLogger extends J_2 {
    public final LogLevel verbose = new LogLevel("FA", Log.VERBOSE);
    public final LogLevel debug = new LogLevel("FA", Log.DEBUG);
    public final LogLevel info = new LogLevel("FA", Log.INFO);
    public final LogLevel warn = new LogLevel("FA", Log.WARN);
    public final LogLevel warnPrimary = new LogLevel("FA-Primary", Log.WARN);
    public final LogLevel warnSecondary = new LogLevel("FA-Secondary", Log.WARN);
    public final LogLevel error = new LogLevel("FA", Log.ERROR);
    public final LogLevel errorPrimary = new LogLevel("FA-Primary", Log.ERROR);
    public final LogLevel errorSecondary = new LogLevel("FA-Secondary", Log.ERROR);
}
