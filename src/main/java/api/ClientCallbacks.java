package api;

import accounts.AccountAccessor;

import client.ServiceClient;

import connection.ConnectionStatus;

import java.util.Set;

/**
 * Connection callbacks of one API client: once the client is ready, and signed in where it
 * must be, its remote service is fetched with the account accessor and scopes.
 */
public class ClientCallbacks {
    public final ClientManager manager;
    public final Object apiKey;
    public final ServiceClient client;
    /**
     * Set from outside; nothing in this class reads or changes these three.
     */
    public boolean ready;
    public AccountAccessor accountAccessor;
    public Set scopes;

    public ClientCallbacks(ClientManager manager, Object apiKey, ServiceClient client) {
        this.manager = manager;
        this.apiKey = apiKey;
        this.client = client;
    }

    // Hands the failure to the client's entry, if the manager still has one.
    public void onFailure(ConnectionStatus status) {
        ClientEntry entry = manager.clients.get(apiKey);
        if (entry != null) {
            // No exception comes with the failure, so the entry receives only the status.
            entry.onConnectionFailed(status, null);
        }
    }
}
