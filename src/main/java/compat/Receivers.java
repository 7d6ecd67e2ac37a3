/*
 * Registers a broadcast receiver, choosing the platform call by API level.
 */
package compat;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;

/**
 * Registers receivers for broadcasts from other apps on every API level.
 */
public final class Receivers {
    private Receivers() {
    }

    public static Intent register(Context context, BroadcastReceiver receiver, IntentFilter filter) {
        // From API 33 the receiver must be marked exported to get broadcasts from other apps.
        // Older levels take the plain call, which has no such flag.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            return context.registerReceiver(receiver, filter, Context.RECEIVER_EXPORTED);
        }
        return context.registerReceiver(receiver, filter);
    }
}
