package measurement;

import android.os.Bundle;

import java.util.Iterator;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * String values kept as one JSON object under a key of the measurement preferences.
 */
public final class BundlePreference {
    private final MeasurementPrefs owner;
    private final String key;

    public BundlePreference(MeasurementPrefs owner, String key) {
        this.owner = owner;
        this.key = key;
    }

    /** The stored values; empty when none or unreadable. */
    public Bundle getValue() {
        Bundle bundle = new Bundle();
        String json = owner.getPrefs().getString(key, null);
        if (json != null) {
            try {
                // Each value is read back as text, so non-string JSON values come out as strings.
                JSONObject values = new JSONObject(json);
                for (Iterator<String> names = values.keys(); names.hasNext(); ) {
                    String name = names.next();
                    bundle.putString(name, values.getString(name));
                }
            } catch (JSONException ignored) {
                // Clears on error so a partly read object is never returned; the caller gets all
                // values or none.
                bundle.clear();
            }
        }
        return bundle;
    }
}
