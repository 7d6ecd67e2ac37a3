// Stand-in for the barcode library's rope byte string: two byte strings joined.
package com.google.android.gms.internal.mlkit_vision_barcode_bundled;

public final class O0_2 extends V_2 {
    /** The minimum length of a balanced rope by depth, each the sum of the two before it. */
    public static final int[] Z = minimumLengths();

    public final V_2 Q;
    public final V_2 W;
    public final int M;
    private final int treeDepth;

    public O0_2(V_2 left, V_2 right) {
        super(null);
        Q = left;
        W = right;
        M = left.e() + right.e();
        treeDepth = Math.max(left.depth(), right.depth()) + 1;
    }

    private static int[] minimumLengths() {
        int[] lengths = new int[64];
        lengths[0] = 1;
        lengths[1] = 1;
        int count = 2;
        // Stops before the sum passes the int range.
        while (lengths[count - 1] <= Integer.MAX_VALUE - lengths[count - 2]) {
            lengths[count] = lengths[count - 1] + lengths[count - 2];
            count++;
        }
        return java.util.Arrays.copyOf(lengths, count);
    }

    /** The minimum length for the depth; past the table, Integer.MAX_VALUE. */
    public static int u(int depth) {
        return depth >= Z.length ? Integer.MAX_VALUE : Z[depth];
    }

    @Override
    public int e() {
        return M;
    }

    @Override
    public boolean h() {
        return M >= u(treeDepth);
    }

    @Override
    public int depth() {
        return treeDepth;
    }
}
