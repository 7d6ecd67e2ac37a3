package checks;

public final class NullChecks {

    /** A null value is a NullPointerException naming it. */
    public static void requireNotNull(Object value, String name) {
        if (value == null) {
            // The name with " == null" appended, e.g. "id == null".
            throw new NullPointerException(name + " == null");
        }
    }
}
