// Stand-in for the measurement library's init config: start time H, consent bundle Y, origin W.
package com.google.android.gms.internal.measurement;

import android.os.Bundle;

public final class X_2 {
    public final long H;
    public final Bundle Y;
    public final String W;

    public X_2(long startTime, Bundle bundle, String origin) {
        H = startTime;
        Y = bundle;
        W = origin;
    }
}
