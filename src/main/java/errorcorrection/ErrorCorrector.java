package errorcorrection;

import com.google.zxing.common.reedsolomon.ReedSolomonDecoder;
import com.google.zxing.common.reedsolomon.ReedSolomonException;

/**
 * Reed-Solomon correction of a block of codewords over a Galois field.
 */
public class ErrorCorrector {
    private final ReedSolomonDecoder decoder;

    // kind picks a correction variant; the block decoder (0) is the only one.
    public ErrorCorrector(GaloisField field, int kind) {
        // kind is ignored; every corrector decodes whole blocks.
        this.decoder = new ReedSolomonDecoder(field.field);
    }

    /**
     * Corrects the received codewords in place, the last ecCount being check codewords, and
     * returns how many were corrected.
     */
    public int decode(int[] received, int ecCount) throws CorrectionException {
        try {
            // received is changed in place; e.g. 26 codewords with ecCount 10 can have up to 5
            // corrected.
            return decoder.decodeWithECCount(received, ecCount);
        } catch (ReedSolomonException exception) {
            // Only the message crosses over; the library's exception type stays inside this class.
            throw new CorrectionException(exception.getMessage());
        }
    }
}
