package api;

import android.app.Activity;

/**
 * Resolves failed connections from its activity while started; keeps the error code of one it
 * cannot resolve for its owner.
 */
public class ResolutionHelper {
    /**
     * Set from outside; nothing in this class reads or changes it.
     */
    public boolean started;
    public int unresolvedErrorCode;
    private final Activity activity;

    public ResolutionHelper(Activity activity) {
        this.activity = activity;
    }

    public Activity getActivity() {
        return activity;
    }

    /**
     * Keeps only the latest code; each new one replaces the one before.
     */
    public void onUnresolvedError(int errorCode) {
        unresolvedErrorCode = errorCode;
    }
}
