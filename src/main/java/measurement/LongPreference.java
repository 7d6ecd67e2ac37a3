/*
 * Reads and writes one long under a fixed key in the owner's SharedPreferences, falling back to
 * the default when the key is unset; the owner's preferences must be opened first.
 */
package measurement;

/**
 * A long value kept under one key of the measurement preferences.
 */
public final class LongPreference {
    private final MeasurementPrefs owner;
    private final String key;
    private final long defaultValue;

    public LongPreference(MeasurementPrefs owner, String key, long defaultValue) {
        this.owner = owner;
        this.key = key;
        this.defaultValue = defaultValue;
    }

    public long get() {
        return owner.getPrefs().getLong(key, defaultValue);
    }

    public void set(long value) {
        // apply() updates memory at once and writes to disk later.
        owner.getPrefs().edit().putLong(key, value).apply();
    }
}
