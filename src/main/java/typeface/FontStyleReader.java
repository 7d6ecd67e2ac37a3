package typeface;

/**
 * Reads the style of a candidate font, so fonts of any kind can be matched against a style.
 */
public interface FontStyleReader {
    /**
     * Weight on the usual font scale, where 400 is regular and 700 bold.
     */
    int getWeight(Object font);

    boolean isItalic(Object font);
}
