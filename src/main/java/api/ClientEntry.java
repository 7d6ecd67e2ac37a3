package api;

import connection.ConnectionStatus;

// A manager's entry for one API client; keeps the connection failure it is told of for its owner.
public class ClientEntry {
    public ConnectionStatus failure;

    public void onConnectionFailed(ConnectionStatus status, Exception cause) {
        // A later failure overwrites an earlier one; the cause is never kept.
        failure = status;
    }
}
