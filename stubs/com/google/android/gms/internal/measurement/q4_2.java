// Stand-in for the measurement library's flag snapshot; b() returns the shared instance.
package com.google.android.gms.internal.measurement;

public final class q4_2 {
    private static final q4_2 INSTANCE = new q4_2();

    public static q4_2 b() {
        return INSTANCE;
    }
}
