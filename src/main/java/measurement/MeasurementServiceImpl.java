package measurement;

/**
 * The measurement service over the core's state and its upload controller.
 */
public final class MeasurementServiceImpl extends MeasurementService {
    public final UploadController controller;

    public MeasurementServiceImpl(AnalyticsCore core, UploadController controller) {
        super(core.preferences, core.logger, core.clock, core.engine.recorder);
        this.controller = controller;
    }
}
