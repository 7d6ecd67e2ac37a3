package measurement;

import java.util.AbstractMap;
import java.util.Map;

/**
 * A user property for an app: value holds its name and value (null to clear it).
 */
public final class PropertyRecord {
    public final String appId;
    public final Map.Entry<String, Object> value;

    public PropertyRecord(String appId, String name, Object value) {
        this.appId = appId;
        // The name and value cannot be replaced after construction; a null value is allowed.
        this.value = new AbstractMap.SimpleImmutableEntry<>(name, value);
    }
}
