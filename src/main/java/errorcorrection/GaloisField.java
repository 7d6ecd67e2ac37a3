package errorcorrection;

import com.google.zxing.common.reedsolomon.GenericGF;

/**
 * A finite field the error corrector works in.
 */
public final class GaloisField {
    /** The 256-element field of barcode codewords (values 0 to 255). */
    public static final GaloisField BARCODE_FIELD = new GaloisField(GenericGF.QR_CODE_FIELD_256);

    /**
     * Package-private, so only this package reaches the library field.
     */
    final GenericGF field;

    /**
     * Private, so the shared constants are the only instances.
     */
    private GaloisField(GenericGF field) {
        this.field = field;
    }
}
