// Stand-in for the camera library's session config: its surfaces and error listeners.
package androidx.camera.core.impl;

import java.util.List;

public final class g0_2 {
    private final List<Object> surfaces;
    public final List<d0_2> e;

    public g0_2(List<Object> surfaces, List<d0_2> errorListeners) {
        this.surfaces = surfaces;
        e = errorListeners;
    }

    public List<Object> b() {
        return surfaces;
    }
}
