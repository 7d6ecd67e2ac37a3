package barcode;

/**
 * A barcode block whose checksum cannot be made to match; one shared instance.
 */
public final class ChecksumError extends Exception {
    // Shared, so it records no stack trace of its own.
    private static final ChecksumError INSTANCE = new ChecksumError();

    private ChecksumError() {
        // No message or cause, suppression off and a non-writable stack trace.
        super(null, null, false, false);
    }

    public static ChecksumError getInstance() {
        return INSTANCE;
    }
}
