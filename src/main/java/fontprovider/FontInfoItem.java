package fontprovider;

import android.net.Uri;

/**
 * A font a font provider offers: where to read it, and its style.
 */
public class FontInfoItem {
    /**
     * Fields are fixed at construction; weight is kept as given, unchecked.
     */
    public final Uri uri;
    public final int weight;
    public final boolean italic;

    public FontInfoItem(Uri uri, int weight, boolean italic) {
        this.uri = uri;
        this.weight = weight;
        this.italic = italic;
    }
}
