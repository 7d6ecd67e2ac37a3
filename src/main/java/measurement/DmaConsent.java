/*
 * Holds the ad user data consent plus an optional region flag and detail text. The serialized
 * string is built once in the constructor and can be read back by parse.
 */
package measurement;

import android.os.Bundle;

import java.util.EnumMap;

/**
 * The DMA consent (ad user data), stored as "source;values;region;detail".
 */
public final class DmaConsent extends ConsentSettings {
    public final Boolean dmaRegion;
    public final String detail;
    public final String serialized;

    public DmaConsent(EnumMap<ConsentType, ConsentValue> values, int source, Boolean dmaRegion, String detail) {
        super(values, source);
        this.dmaRegion = dmaRegion;
        this.detail = detail;
        // serialize() writes one character per ConsentType in declaration order. Source 20 with ad
        // user data granted, region true and no detail gives "20;--G-;true;".
        serialized = source + ";" + serialize() + ";" + (dmaRegion == null ? "" : dmaRegion) + ";"
                + (detail == null ? "" : detail);
    }

    public DmaConsent(Boolean adUserData, int source, Boolean dmaRegion, String detail) {
        this(valuesOf(adUserData), source, dmaRegion, detail);
    }

    private static EnumMap<ConsentType, ConsentValue> valuesOf(Boolean adUserData) {
        EnumMap<ConsentType, ConsentValue> values = new EnumMap<>(ConsentType.class);
        values.put(ConsentType.AD_USER_DATA, adUserData == null ? ConsentValue.UNINITIALIZED
                : adUserData ? ConsentValue.GRANTED : ConsentValue.DENIED);
        return values;
    }

    /** Parses a stored consent; none stored gives an empty one at the unset source 100. */
    public static DmaConsent parse(String serialized) {
        if (serialized == null) {
            // The unset source 100 loses to any proposed source up to 100 under hasPrecedence.
            return new DmaConsent(new EnumMap<>(ConsentType.class), 100, null, null);
        }
        // The -1 limit keeps trailing empty parts, so "20;--G-;;" still splits into four and
        // parts[2] and parts[3] exist.
        String[] parts = serialized.split(";", -1);
        // The 0 passed to ConsentSettings.parse is discarded; only its values are kept. Any region
        // text other than "true" becomes false.
        return new DmaConsent(ConsentSettings.parse(parts[1], 0).values, Integer.parseInt(parts[0]),
                parts[2].isEmpty() ? null : Boolean.valueOf(parts[2]), parts[3].isEmpty() ? null : parts[3]);
    }

    public static DmaConsent parseBundle(int source, Bundle bundle) {
        EnumMap<ConsentType, ConsentValue> values = new EnumMap<>(ConsentType.class);
        values.put(ConsentType.AD_USER_DATA, ConsentValue.fromString(bundle.getString(ConsentType.AD_USER_DATA.key)));
        return new DmaConsent(values, source, null, null);
    }

    /** The ad personalization consent in a bundle, or null when it is not set. */
    public static Boolean getPersonalizedAds(Bundle bundle) {
        ConsentValue value = ConsentValue.fromString(bundle.getString(ConsentType.AD_PERSONALIZATION.key));
        // Gives null when unset, true when granted and false when denied.
        return value == ConsentValue.UNINITIALIZED ? null : value == ConsentValue.GRANTED;
    }

    @Override
    public String toString() {
        return serialized;
    }
}
