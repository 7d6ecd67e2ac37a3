// Stand-in for the measurement library's component base: the owning core H, counted when created and started once.
package androidx.camera.core.impl;

import measurement.AnalyticsCore;
import measurement.UploadController;

public abstract class J_2 {
    public final AnalyticsCore H;
    private final UploadController controller;
    public boolean initialized;

    protected J_2(AnalyticsCore core) {
        H = core;
        controller = null;
        if (core != null) {
            core.expectedCount++;
        }
    }

    protected J_2(UploadController controller) {
        H = controller.core;
        this.controller = controller;
        controller.expectedComponents++;
    }

    public void initialize() {
        if (initialized) {
            throw new IllegalStateException("Can't initialize twice");
        }
        onInitialize();
        if (controller != null) {
            controller.initializedComponents++;
        } else if (H != null) {
            H.initializedCount.incrementAndGet();
        }
        initialized = true;
    }

    /** The component's own start work, run once by initialize(). */
    protected void onInitialize() {
    }

    public void checkOnWorker() {
        H.scheduler.checkOnWorker();
    }

    public void checkInitialized() {
        if (!initialized) {
            throw new IllegalStateException("Not initialized");
        }
    }
}
