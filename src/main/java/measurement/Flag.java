package measurement;

/**
 * A named measurement setting with its default value.
 */
public final class Flag {
    public final String name;
    private final Object defaultValue;

    public Flag(String name, Object defaultValue) {
        this.name = name;
        this.defaultValue = defaultValue;
    }

    /** The given value, or the default when it is null. */
    public Object get(Object value) {
        // Only null falls back to the default; false or zero is kept as given.
        return value == null ? defaultValue : value;
    }
}
