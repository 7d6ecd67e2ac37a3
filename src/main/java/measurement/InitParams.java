package measurement;

import com.google.android.gms.internal.measurement.X_2;

/**
 * What the host starts the core with: its init config (may be null) and the package version.
 */
public final class InitParams {
    public final X_2 initConfig;
    public final long packageVersion;

    /**
     * Stores both values as given; a null initConfig is allowed.
     */
    public InitParams(X_2 initConfig, long packageVersion) {
        this.initConfig = initConfig;
        this.packageVersion = packageVersion;
    }
}
