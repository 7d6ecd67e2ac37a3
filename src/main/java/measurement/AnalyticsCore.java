/*
 * Builds the measurement core and creates its first components, each given this core. scheduler,
 * logger, config, engine and sessionManager are initialized right after being created, and
 * preferences and utils are only created. Identity, app info, environment, service connector and
 * upload scheduler stay null until assigned from outside the constructor. The static ensure*
 * checks throw IllegalStateException when a component is missing, has not been initialized, or its
 * H.initialized flag is still false. isEnabled and isUploadPossible combine stored settings,
 * manifest values and device checks.
 */
package measurement;

import android.content.Context;

import androidx.camera.core.impl.J_2;

import java.util.concurrent.atomic.AtomicInteger;

import jobs.PackageWrapper;
import time.DefaultClock;

/**
 * The measurement core: creates its components, starts those the start-up task does not, and counts them.
 */
public final class AnalyticsCore implements WorkerComponent {
    public final Context context;
    public final String explicitAppId;
    public final DefaultClock clock = new DefaultClock();
    /**
     * Field initializers run in declaration order, so clock already exists when this reads the
     * time once, at construction.
     */
    public final long startTime = clock.currentTimeMillis();
    public int expectedCount;
    public final AtomicInteger initializedCount = new AtomicInteger();
    public boolean initialized;
    public final WorkScheduler scheduler;
    public final Logger logger;
    public final MeasurementConfig config;
    public final StoredPreferences preferences;
    public final MeasurementUtils utils;
    public final AnalyticsEngine engine;
    public final SessionManager sessionManager;
    /**
     * The fields from here down start null; getAppInfo and getServiceConnector return null until
     * they are assigned.
     */
    public IdentityInfo identity;
    public AppInfo appInfo;
    public EnvironmentInfo environment;
    public ServiceConnector serviceConnector;
    public UploadScheduler uploadScheduler;

    public AnalyticsCore(Context context, String explicitAppId) {
        this.context = context;
        this.explicitAppId = explicitAppId;
        scheduler = new WorkScheduler(this);
        scheduler.initialize();
        logger = new Logger(this);
        logger.initialize();
        config = new MeasurementConfig(this);
        config.initialize();
        // preferences is created before engine because the engine's constructor passes
        // core.preferences to its session tracker.
        preferences = new StoredPreferences(this);
        utils = new MeasurementUtils(this);
        engine = new AnalyticsEngine(this);
        engine.initialize();
        sessionManager = new SessionManager(this);
        sessionManager.initialize();
    }

    public static void ensureNotNull(Object component) {
        if (component == null) {
            throw new IllegalStateException("Component not created");
        }
    }

    /**
     * Only checks that the component exists, not that it has been initialized.
     */
    public static void ensureCreated(J_2 component) {
        ensureNotNull(component);
    }

    public static void ensureInitialized(J_2 component) {
        ensureNotNull(component);
        if (!component.initialized) {
            throw new IllegalStateException("Component not initialized: " + component.getClass());
        }
    }

    /** The component is initialized and its core has finished starting. */
    public static void ensureStarted(J_2 component) {
        ensureInitialized(component);
        // Passes only when the flag reached through the component's H field is set, beyond the
        // component's own initialization.
        if (!component.H.initialized) {
            throw new IllegalStateException("Measurement core not started");
        }
    }

    @Override
    public void prepare() {
        ensureInitialized(scheduler);
    }

    @Override
    public WorkScheduler getScheduler() {
        return scheduler;
    }

    public AppInfo getAppInfo() {
        return appInfo;
    }

    public ServiceConnector getServiceConnector() {
        return serviceConnector;
    }

    public MeasurementDatabase getDatabase() {
        // uploadScheduler is not set by the constructor, so this throws NullPointerException if
        // called before it is assigned.
        MeasurementDatabase database = uploadScheduler.controller.database;
        UploadController.ensureRegistered(database);
        return database;
    }

    /** The stored measurement_enabled setting, else the manifest's, else on. */
    public boolean isEnabled() {
        // A stored value wins. With none stored, the manifest value is used, and with neither,
        // null counts as on: stored null plus manifest false gives false.
        Boolean enabled = preferences.measurementEnabled.get();
        if (enabled == null) {
            enabled = config.getManifestBoolean("measurement_enabled");
        }
        return enabled == null || enabled;
    }

    /** Network permissions granted, and the receiver and service enabled unless that check does not apply. */
    public boolean isUploadPossible() {
        // && binds tighter than ||, so the receiver and service checks pair up. Instant apps or a
        // skipped service check need only the two permissions.
        return utils.hasPermission("android.permission.INTERNET")
                && utils.hasPermission("android.permission.ACCESS_NETWORK_STATE")
                && (PackageWrapper.from(context).isInstantApp() || config.isServiceCheckSkipped()
                        || MeasurementUtils.isReceiverEnabled(context) && MeasurementUtils.isServiceEnabled(context));
    }
}
