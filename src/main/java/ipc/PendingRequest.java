package ipc;

import android.os.Bundle;

import common.RequestException;

import java.util.concurrent.CompletableFuture;

// A request to a messenger service; its result fails when the request cannot be answered.
public class PendingRequest {
    /**
     * Keys the request among those awaiting a reply, and is sent as the message's arg1.
     */
    public final int requestId;
    public final int what;
    public final Bundle data;
    public final CompletableFuture<Bundle> result = new CompletableFuture<>();

    public PendingRequest(int requestId, int what, Bundle data) {
        this.requestId = requestId;
        this.what = what;
        this.data = data;
    }

    public void fail(RequestException error) {
        // Has no effect if the result is already complete; the first outcome stays.
        result.completeExceptionally(error);
    }
}
