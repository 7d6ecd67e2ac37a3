package api;

import auth.ClientBuilder;

import client.ServiceClient;

import java.util.Set;

// Where the host's sign-in result for an API client goes: its callbacks, the sign-in client and
// the scopes asked for.
public class SignInHandler {
    // Set by the host that builds sign-in clients.
    public static ClientBuilder BUILDER;

    public final ClientCallbacks callbacks;
    public final ServiceClient client;
    public final Set scopes;

    /**
     * Nothing is checked or copied here; the three references are held as given.
     */
    public SignInHandler(ClientCallbacks callbacks, ServiceClient client, Set scopes) {
        this.callbacks = callbacks;
        this.client = client;
        this.scopes = scopes;
    }
}
