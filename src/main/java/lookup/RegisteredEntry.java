package lookup;

/**
 * An entry the type registry holds.
 */
public final class RegisteredEntry {
}
