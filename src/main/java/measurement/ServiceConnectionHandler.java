package measurement;

/**
 * The connection events of one service connector.
 */
public final class ServiceConnectionHandler {
    public final ServiceConnector connector;

    /**
     * This holds the connector only; it does not connect.
     */
    public ServiceConnectionHandler(ServiceConnector connector) {
        this.connector = connector;
    }
}
