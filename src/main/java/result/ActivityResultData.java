package result;

import android.content.Intent;

/**
 * The result an activity returned: its code and data.
 */
public final class ActivityResultData {
    public final int resultCode;
    /**
     * Null when the activity returned no data.
     */
    public final Intent data;

    public ActivityResultData(int resultCode, Intent data) {
        this.resultCode = resultCode;
        this.data = data;
    }
}
