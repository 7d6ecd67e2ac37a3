package auth;

// Builds the host's sign-in clients; the host implements it and hands it in.
public interface ClientBuilder {
}
