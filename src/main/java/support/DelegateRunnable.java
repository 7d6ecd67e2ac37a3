package support;

import app.task.DispatchRunnable;

import measurement.ServiceConnectionHandler;
import measurement.ServiceConnector;

/**
 * Runs a follow-up of a dispatch task; kind 16 reconnects the service of a disconnect task, on the worker.
 */
public final class DelegateRunnable implements Runnable {
    private final DispatchRunnable task;

    public DelegateRunnable(DispatchRunnable task, int kind) {
        this.task = task;
    }

    @Override
    public void run() {
        // task.argument must be a ServiceConnectionHandler, else ClassCastException.
        ServiceConnector connector = ((ServiceConnectionHandler) task.argument).connector;
        // Posted, not run here, so the reconnect happens on the worker thread.
        connector.H.scheduler.post(connector::reconnect);
    }
}
