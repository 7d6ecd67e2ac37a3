package measurement;

import android.os.Bundle;

import java.util.EnumMap;

/**
 * Consent values by type, with the source they came from (a lower source number outranks a higher one).
 */
public class ConsentSettings {
    public final EnumMap<ConsentType, ConsentValue> values;
    /**
     * Lower numbers are stronger; an unset DMA consent carries 100.
     */
    public final int source;

    public ConsentSettings(EnumMap<ConsentType, ConsentValue> values, int source) {
        this.values = values;
        this.source = source;
    }

    public ConsentSettings(int source) {
        this(new EnumMap<>(ConsentType.class), source);
    }

    /** Manifest defaults at -10 beat the unset 100. */
    public static boolean hasPrecedence(int proposedSource, int storedSource) {
        // Equal sources count as precedence, so a later value from the same source replaces the
        // earlier one.
        return proposedSource <= storedSource;
    }

    /** Reads the storage consent from a bundle. */
    public static ConsentSettings fromBundle(int source, Bundle bundle) {
        ConsentSettings settings = new ConsentSettings(source);
        // Only the two storage types are read. The DMA types are left out of the map, not marked
        // unset.
        for (ConsentType type : new ConsentType[] {ConsentType.AD_STORAGE, ConsentType.ANALYTICS_STORAGE}) {
            settings.values.put(type, ConsentValue.fromString(bundle.getString(type.key)));
        }
        return settings;
    }

    /** Parses the form serialize() writes. */
    public static ConsentSettings parse(String serialized, int source) {
        ConsentSettings settings = new ConsentSettings(source);
        ConsentType[] types = ConsentType.values();
        // Stops at the shorter of the string and the type list, so a null or short string leaves
        // the remaining types out. Example: "GD" sets AD_STORAGE granted and ANALYTICS_STORAGE
        // denied.
        for (int index = 0; serialized != null && index < serialized.length() && index < types.length; index++) {
            // Any character other than G or D reads as unset.
            settings.values.put(types[index], ConsentValue.fromCode(serialized.charAt(index)));
        }
        return settings;
    }

    /** Unset and granted values both allow. */
    public boolean isGranted(ConsentType type) {
        return values.get(type) != ConsentValue.DENIED;
    }

    /** One character per consent type, in declaration order. */
    public String serialize() {
        StringBuilder text = new StringBuilder();
        for (ConsentType type : ConsentType.values()) {
            ConsentValue value = values.get(type);
            // Absent types write '-', so the string always has one character per type; an empty
            // map gives "----".
            text.append(value == null ? ConsentValue.UNINITIALIZED.code : value.code);
        }
        return text.toString();
    }
}
