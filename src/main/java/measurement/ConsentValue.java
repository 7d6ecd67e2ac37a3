package measurement;

/**
 * One consent value; its code is the character it is stored as.
 */
public enum ConsentValue {
    /**
     * These codes are persisted; changing one makes stored consent read back as unset.
     */
    UNINITIALIZED('-'),
    GRANTED('G'),
    DENIED('D');

    public final char code;

    ConsentValue(char code) {
        this.code = code;
    }

    public static ConsentValue fromCode(char code) {
        return code == 'G' ? GRANTED : code == 'D' ? DENIED : UNINITIALIZED;
    }

    /** "granted" or "denied" as given in a bundle; anything else is unset. */
    public static ConsentValue fromString(String value) {
        // The match is exact and case-sensitive.
        return "granted".equals(value) ? GRANTED : "denied".equals(value) ? DENIED : UNINITIALIZED;
    }
}
