// Stand-in for the barcode library's immutable byte string, here a flat run of bytes.
package com.google.android.gms.internal.mlkit_vision_barcode_bundled;

public class V_2 {
    private final byte[] bytes;

    public V_2(byte[] bytes) {
        this.bytes = bytes;
    }

    /** The size in bytes. */
    public int e() {
        return bytes.length;
    }

    /** Whether the string is balanced; a flat one always is. */
    public boolean h() {
        return true;
    }

    /** The depth of the string's tree; a flat one is a leaf. */
    public int depth() {
        return 0;
    }
}
