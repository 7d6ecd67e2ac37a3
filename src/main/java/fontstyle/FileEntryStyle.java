package fontstyle;

import app.platform.DispatchHolder;
import fontres.FontFileEntry;
import typeface.FontStyleReader;

/**
 * Reads the style of a font family's file entry.
 */
public class FileEntryStyle implements FontStyleReader {
    // The owner and kind name where the reader was made; it reads the same way for all.
    public FileEntryStyle(DispatchHolder owner, int kind) {
    }

    @Override
    public int getWeight(Object font) {
        // The font must be a FontFileEntry; any other type throws ClassCastException in both
        // methods.
        return ((FontFileEntry) font).weight;
    }

    @Override
    public boolean isItalic(Object font) {
        return ((FontFileEntry) font).italic;
    }
}
