package errorcorrection;

/**
 * Thrown when a block has more errors than its check codewords can correct.
 */
public class CorrectionException extends Exception {
    public CorrectionException(String message) {
        // Carries the decoder's message only; its exception is not kept as cause.
        super(message);
    }
}
