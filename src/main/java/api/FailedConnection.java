package api;

import connection.ConnectionStatus;

// A client's failed connection, waiting to be resolved.
public class FailedConnection {
    public final ConnectionStatus status;
    /**
     * Both fields are fixed once made and kept as given.
     */
    public final int clientId;

    public FailedConnection(ConnectionStatus status, int clientId) {
        this.status = status;
        this.clientId = clientId;
    }
}
