// Stand-in for the host's bundle receiver callback; keeps each bundle it receives.
package com.google.android.gms.internal.measurement;

import android.os.Bundle;

import java.util.ArrayList;
import java.util.List;

public class O_2 {
    public final List<Bundle> received = new ArrayList<>();

    public void y(Bundle bundle) {
        received.add(bundle);
    }
}
