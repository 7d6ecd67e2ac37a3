package prefs;

import measurement.MeasurementPrefs;

/**
 * A string kept under one key of the measurement preferences; null removes it.
 */
public final class StringPreference {
    private final MeasurementPrefs owner;
    private final String key;

    public StringPreference(MeasurementPrefs owner, String key) {
        this.owner = owner;
        this.key = key;
    }

    public String get() {
        // Null when nothing is stored under the key.
        return owner.getPrefs().getString(key, null);
    }

    public void set(String value) {
        // apply writes to disk in the background; a get right after already sees the value.
        owner.getPrefs().edit().putString(key, value).apply();
    }
}
