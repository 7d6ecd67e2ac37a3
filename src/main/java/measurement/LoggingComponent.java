package measurement;

/**
 * The measurement service's log routing part.
 */
public final class LoggingComponent {
    public final MeasurementService service;

    public LoggingComponent(MeasurementService service) {
        // Set once; the component keeps this service for its lifetime.
        this.service = service;
    }
}
