// Stand-in for the camera library's read-only options bundle.
package androidx.camera.core.impl;

import java.util.HashMap;
import java.util.Map;

public class V_2 {
    final Map<String, Object> options = new HashMap<>();

    /** The value held for the option; an option it does not hold is an IllegalArgumentException. */
    public Object d(String option) {
        if (!options.containsKey(option)) {
            throw new IllegalArgumentException("Option does not exist: " + option);
        }
        return options.get(option);
    }
}
