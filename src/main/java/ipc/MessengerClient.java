package ipc;

import android.content.Context;

import java.util.concurrent.ScheduledExecutorService;

// What a messenger connection runs on: the context it is bound from and the executor of its tasks.
public class MessengerClient {
    public final Context context;
    /**
     * Scheduled, since every sent request arms a 30-second timeout on it.
     */
    public final ScheduledExecutorService executor;

    public MessengerClient(Context context, ScheduledExecutorService executor) {
        this.context = context;
        this.executor = executor;
    }
}
