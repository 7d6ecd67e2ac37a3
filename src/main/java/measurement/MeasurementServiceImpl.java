package measurement;

/**
 * The measurement service over the core's state and its upload controller.
 */
public final class MeasurementServiceImpl extends MeasurementService {
    private final AnalyticsCore core;
    public final UploadController controller;

    public MeasurementServiceImpl(AnalyticsCore core, UploadController controller) {
        // The base gets the core's own components, so both see the same stored state and the same
        // recorder.
        super(core.preferences, core.logger, core.clock, core.engine.recorder);
        this.core = core;
        this.controller = controller;
    }

    /** Measurement is on as the core has it: the stored setting, else the manifest's. */
    @Override
    public boolean isEnabled() {
        // This defers to the core instead of reading the stored setting as the base does.
        return core.isEnabled();
    }
}
