package json;

import java.util.Map;

/**
 * The encoders registered by class, the one used for a class with none, and whether null values
 * of an object are left out.
 */
public final class JsonEncoderConfig {
    public final Map<Class<?>, JsonEncoder> objectEncoders;
    public final Map<Class<?>, JsonEncoder> valueEncoders;
    public final JsonEncoder fallbackEncoder;
    public final boolean skipNulls;

    public JsonEncoderConfig(Map<Class<?>, JsonEncoder> objectEncoders, Map<Class<?>, JsonEncoder> valueEncoders,
            JsonEncoder fallbackEncoder, boolean skipNulls) {
        // The maps are kept as given, not copied, so later changes to them reach encoding.
        this.objectEncoders = objectEncoders;
        this.valueEncoders = valueEncoders;
        this.fallbackEncoder = fallbackEncoder;
        this.skipNulls = skipNulls;
    }
}
