package ipc;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.util.Log;
import android.util.SparseArray;

import app.task.DispatchRunnable;

import common.RequestException;

import java.util.ArrayDeque;
import java.util.Queue;

import remote.RemoteProxy;

/**
 * A bound messenger service and the requests sent to it. Its lock is itself. State: 0 until
 * bound, 2 bound, 3 unbound once idle, 4 failed.
 */
public class MessengerConnection implements ServiceConnection {
    public final MessengerClient client;
    public int state;
    public RemoteProxy messenger;
    // Requests waiting to be sent, and those sent and waiting for an answer, by request id.
    public final Queue<PendingRequest> queue = new ArrayDeque<>();
    public final SparseArray<PendingRequest> pendingRequests = new SparseArray<>();

    public MessengerConnection(MessengerClient client) {
        this.client = client;
    }

    @Override
    public void onServiceConnected(ComponentName name, IBinder binder) {
        // Taking up the binder runs on the executor, not the calling thread.
        client.executor.execute(new DispatchRunnable(this, binder, 8));
    }

    @Override
    public void onServiceDisconnected(ComponentName name) {
        // A lost service is failure code 2, the same as a failed send.
        fail(2, "Service disconnected");
    }

    // Fails the connection and every request it holds; a connection still bound is unbound.
    public synchronized void fail(int code, String message) {
        Log.d("MessengerIpcClient", "Connection failed, code " + code + ": " + message);
        // States 0 and 2 are still bound; 3 and 4 were already unbound, so no second unbind.
        if (state < 3) {
            client.context.unbindService(this);
        }
        // Set from any state, so a later fail finds 4 and skips unbinding.
        state = 4;
        messenger = null;
        // One exception instance is shared by every request failed here.
        RequestException error = new RequestException(message, null);
        for (PendingRequest request : queue) {
            request.fail(error);
        }
        queue.clear();
        // Requests already sent fail too, not only those still queued.
        for (int i = 0; i < pendingRequests.size(); i++) {
            pendingRequests.valueAt(i).fail(error);
        }
        pendingRequests.clear();
    }

    // Unbinds a bound connection that has nothing left to send or wait for.
    public synchronized void releaseIfIdle() {
        if (state == 2 && queue.isEmpty() && pendingRequests.size() == 0) {
            // Set to 3 before unbinding, so a later fail skips a second unbind.
            state = 3;
            messenger = null;
            client.context.unbindService(this);
        }
    }
}
