// Stand-in for the host library's activity that runs a failed connection's resolution.
package com.google.android.gms.common.api;

import android.app.Activity;

/**
 * Empty in this stub, unlike the real activity, which starts the connection's resolution.
 */
public class GoogleApiActivity extends Activity {
}
