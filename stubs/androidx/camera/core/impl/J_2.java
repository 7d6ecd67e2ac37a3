// Stand-in for the measurement library's component base: started once.
package androidx.camera.core.impl;

public abstract class J_2 {
    public boolean initialized;

    public void initialize() {
        if (initialized) {
            throw new IllegalStateException("Can't initialize twice");
        }
        onInitialize();
        initialized = true;
    }

    /** The component's own start work, run once by initialize(). */
    protected void onInitialize() {
    }

    public void checkInitialized() {
        if (!initialized) {
            throw new IllegalStateException("Not initialized");
        }
    }
}
