package completion;

// Takes the completer of a future; returns a tag that names what it completes.
public interface CompleterResolver {
    /**
     * Returns an Object, so the tag's text is whatever its toString gives.
     */
    Object attachCompleter(ResultCompleter completer);
}
