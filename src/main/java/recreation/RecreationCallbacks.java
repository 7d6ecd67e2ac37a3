package recreation;

import android.app.Application;

// Lifecycle callbacks that the host's recreation code registers to watch an activity it
// recreates; the tasks posted for it set the object it watches and unregister it.
public abstract class RecreationCallbacks implements Application.ActivityLifecycleCallbacks {
    /**
     * The watched activity; null until a posted task sets it.
     */
    public Object activity;
}
