package lookup;

import java.util.List;

/**
 * Registered entries, looked up by type.
 */
public final class TypeRegistry {
    public static final TypeRegistry instance = new TypeRegistry();

    /**
     * A fixed, unmodifiable list built once with the registry.
     */
    private final List<Object> entries = List.of(new RegisteredEntry());

    /** The entry of that type, or null where none is registered. */
    public Object get(Class<?> type) {
        // Returns the first instance of the type, so a supertype such as Object matches the first
        // entry.
        for (Object entry : entries) {
            if (type.isInstance(entry)) {
                return entry;
            }
        }
        return null;
    }
}
