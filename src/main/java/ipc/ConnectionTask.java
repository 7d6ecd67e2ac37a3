/*
 * Drains a bound connection's queue. Under the connection's lock, each request moves to the
 * pending map and gets a 30-second timeout, then its message is sent outside the lock. The loop
 * ends when the connection leaves state 2 or the queue empties. A failed send fails the whole
 * connection.
 */
package ipc;

import android.os.Message;
import android.os.RemoteException;

import app.task.DispatchRunnable;

import java.util.concurrent.TimeUnit;

import remote.RemoteProxy;

// Sends a bound connection's queued requests, each timing out when unanswered after 30 seconds.
public class ConnectionTask implements Runnable {
    private final MessengerConnection connection;

    // Kind 0, the only kind, sends the queue.
    public ConnectionTask(MessengerConnection connection, int kind) {
        this.connection = connection;
    }

    @Override
    public void run() {
        while (true) {
            PendingRequest request;
            RemoteProxy messenger;
            synchronized (connection) {
                // Any state other than bound (2) stops sending and leaves the rest of the work to
                // fail.
                if (connection.state != 2) {
                    return;
                }
                request = connection.queue.poll();
                if (request == null) {
                    // An empty queue ends the run; the connection is unbound only if no sent
                    // request still awaits an answer.
                    connection.releaseIfIdle();
                    return;
                }
                messenger = connection.messenger;
                // The request is registered by id before it is sent, so its answer or its timeout
                // can find it.
                connection.pendingRequests.put(request.requestId, request);
                DispatchRunnable timeout = new DispatchRunnable(connection, request, 9);
                connection.client.executor.schedule(timeout, 30, TimeUnit.SECONDS);
            }
            Message message = Message.obtain();
            message.what = request.what;
            message.arg1 = request.requestId;
            message.setData(request.data);
            try {
                // The messenger was read under the lock, because fail may clear the field while
                // this send runs.
                messenger.send(message);
            } catch (RemoteException ex) {
                // Fails every queued and pending request, this one included, and sets state 4,
                // which ends the loop on its next pass.
                connection.fail(2, ex.getMessage());
            }
        }
    }
}
