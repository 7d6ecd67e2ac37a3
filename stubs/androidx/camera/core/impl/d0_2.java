// Stand-in for the camera library's session config error listener.
package androidx.camera.core.impl;

public interface d0_2 {
    void onError(g0_2 sessionConfig);
}
