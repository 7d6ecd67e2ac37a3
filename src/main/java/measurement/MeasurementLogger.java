/*
 * Holds nine fixed log channels, each pairing a tag with an Android priority. Plain channels use
 * the "FA" tag. Warnings and errors also come in "FA-Primary" and "FA-Secondary" variants, so
 * their output can be filtered apart.
 */
package measurement;

import android.util.Log;

import androidx.camera.core.impl.J_2;

/**
 * The measurement log levels; primary and secondary reports go to their own tags.
 */
public class MeasurementLogger extends J_2 {
    public final LogChannel verbose = new LogChannel("FA", Log.VERBOSE);
    public final LogChannel debug = new LogChannel("FA", Log.DEBUG);
    public final LogChannel info = new LogChannel("FA", Log.INFO);
    public final LogChannel warn = new LogChannel("FA", Log.WARN);
    /**
     * Same WARN priority as warn; only the tag differs.
     */
    public final LogChannel warnPrimary = new LogChannel("FA-Primary", Log.WARN);
    public final LogChannel warnSecondary = new LogChannel("FA-Secondary", Log.WARN);
    public final LogChannel error = new LogChannel("FA", Log.ERROR);
    public final LogChannel errorPrimary = new LogChannel("FA-Primary", Log.ERROR);
    public final LogChannel errorSecondary = new LogChannel("FA-Secondary", Log.ERROR);

    public MeasurementLogger(AnalyticsCore core) {
        super(core);
    }
}
