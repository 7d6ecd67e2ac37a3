/*
 * Reads and writes one nullable Boolean under a fixed key of the owner's SharedPreferences;
 * set(null) removes the key.
 */
package measurement;

import android.content.SharedPreferences;

/**
 * A boolean kept under one key of the measurement preferences; null removes it.
 */
public final class BooleanPreference {
    private final MeasurementPrefs owner;
    private final String key;
    private final Boolean defaultValue;

    public BooleanPreference(MeasurementPrefs owner, String key, Boolean defaultValue) {
        this.owner = owner;
        this.key = key;
        this.defaultValue = defaultValue;
    }

    public Boolean get() {
        SharedPreferences prefs = owner.getPrefs();
        // contains() separates an absent key, which returns defaultValue (possibly null), from a
        // stored false. getBoolean's own default is never used.
        return prefs.contains(key) ? Boolean.valueOf(prefs.getBoolean(key, false)) : defaultValue;
    }

    public void set(Boolean value) {
        SharedPreferences.Editor editor = owner.getPrefs().edit();
        (value == null ? editor.remove(key) : editor.putBoolean(key, value)).apply();
    }
}
