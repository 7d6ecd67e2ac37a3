package measurement;

/**
 * Sends consent to the service; kind 1 sends the stored DMA consent.
 */
public final class ConsentUpdateTask implements Runnable {
    private final ServiceConnector connector;

    public ConsentUpdateTask(ServiceConnector connector, int kind) {
        this.connector = connector;
    }

    @Override
    public void run() {
        // Reads the stored DMA consent when the task runs, not when it is made. With none stored
        // it gives source 100.
        connector.service.dmaConsent = DmaConsent.parse(
                connector.H.preferences.getPrefs().getString("dma_consent_settings", null));
    }
}
