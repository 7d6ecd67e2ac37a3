package measurement;

/**
 * Sends app data to the service; kind 4 stores it with the upload controller and hands on its DMA consent.
 */
public final class AppDataTask implements Runnable {
    private final ServiceConnector connector;
    private final AppData appData;

    public AppDataTask(ServiceConnector connector, AppData appData, int kind) {
        this.connector = connector;
        this.appData = appData;
    }

    @Override
    public void run() {
        ((MeasurementServiceImpl) connector.service).controller.storeAppData(appData);
        // Set after the store, so the consent is handed on only once the app data is stored.
        connector.service.dmaConsent = appData.dmaConsent;
    }
}
