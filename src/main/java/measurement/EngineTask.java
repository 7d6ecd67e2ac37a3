package measurement;

/**
 * An engine task: kind 0 fetches trigger URIs, kind 2 updates the TCF data.
 */
public final class EngineTask extends DelayedTask {
    private final AnalyticsEngine engine;
    private final int kind;

    public EngineTask(AnalyticsEngine engine, AnalyticsCore core, int kind) {
        super(core);
        this.engine = engine;
        this.kind = kind;
    }

    @Override
    public void fire() {
        // Any kind other than 0 updates the TCF data.
        if (kind == 0) {
            engine.fetchTriggerUris();
        } else {
            engine.updateTcfData();
        }
    }
}
