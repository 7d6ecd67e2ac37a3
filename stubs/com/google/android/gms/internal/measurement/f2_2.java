// Stand-in for the measurement library's TCF preference listener: a TCF key change schedules the engine's TCF task.
package com.google.android.gms.internal.measurement;

import android.content.SharedPreferences;

import measurement.AnalyticsEngine;

public final class f2_2 implements SharedPreferences.OnSharedPreferenceChangeListener {
    private final AnalyticsEngine engine;

    public f2_2(AnalyticsEngine engine, int kind) {
        this.engine = engine;
    }

    @Override
    public void onSharedPreferenceChanged(SharedPreferences preferences, String key) {
        if (key != null && key.startsWith("IABTCF_")) {
            engine.tcfTask.schedule(500L);
        }
    }
}
