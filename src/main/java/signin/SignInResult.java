package signin;

import accounts.AccountResolution;

import connection.ConnectionStatus;

// The host's answer to a sign-in: its status and, on success, the account it resolved.
public class SignInResult {
    public final ConnectionStatus status;
    /**
     * Meaningful only on success; check status before reading it.
     */
    public final AccountResolution resolution;

    public SignInResult(ConnectionStatus status, AccountResolution resolution) {
        this.status = status;
        this.resolution = resolution;
    }
}
