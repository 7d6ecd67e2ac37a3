package fontres;

/**
 * A font family resource: the font files it lists.
 */
public class FontFamilyEntry {
    /**
     * The array is kept as given, not copied, so changes to it show through.
     */
    public final FontFileEntry[] entries;

    public FontFamilyEntry(FontFileEntry[] entries) {
        this.entries = entries;
    }
}
