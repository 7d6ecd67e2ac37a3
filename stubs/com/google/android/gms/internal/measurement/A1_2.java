// Stand-in for the measurement library's client upload eligibility values.
package com.google.android.gms.internal.measurement;

public enum A1_2 {
    CLIENT_UPLOAD_ELIGIBLE,
    MEASUREMENT_DISABLED
}
