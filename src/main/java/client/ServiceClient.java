package client;

import accounts.AccountAccessor;

import java.util.Set;

// A client of a host service; handed in by the host.
public interface ServiceClient {
    boolean requiresSignIn();

    /**
     * A raw Set, so the compiler checks no element types.
     */
    Set getScopes();

    void getRemoteService(AccountAccessor accessor, Set scopes);

    void disconnect();

    void disconnect(String reason);
}
