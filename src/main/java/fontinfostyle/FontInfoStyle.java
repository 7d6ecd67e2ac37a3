package fontinfostyle;

import app.platform.DispatchHolder;
import fontprovider.FontInfoItem;
import typeface.FontStyleReader;

/**
 * Reads the style of a font a font provider offers.
 */
public class FontInfoStyle implements FontStyleReader {
    // The owner and kind name where the reader was made; it reads the same way for all.
    public FontInfoStyle(DispatchHolder owner, int kind) {
    }

    @Override
    public int getWeight(Object font) {
        // The font must be a FontInfoItem; any other type throws ClassCastException here and in
        // isItalic.
        return ((FontInfoItem) font).weight;
    }

    @Override
    public boolean isItalic(Object font) {
        return ((FontInfoItem) font).italic;
    }
}
