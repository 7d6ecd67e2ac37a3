// Stand-in for the host's loaded measurement service: f is its core; the lambda answers a callback with it once.
package com.google.android.gms.measurement.internal;

import com.google.android.gms.internal.measurement.S_2;

import measurement.AnalyticsCore;

public class AppMeasurementDynamiteService {
    public final AnalyticsCore f;

    public AppMeasurementDynamiteService(AnalyticsCore core) {
        f = core;
    }

    public static void $r8$lambda$W3cgi1t5N0SU6fYxM9Fsh5qQfPc(AppMeasurementDynamiteService service, S_2 callback) {
        callback.a(service.f);
    }
}
