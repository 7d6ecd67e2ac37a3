// Stand-in for the camera library's exception for a surface that was closed.
package androidx.camera.core.impl;

public final class G_2 extends Exception {
    public final Object H;

    public G_2(String message, Object surface) {
        super(message);
        H = surface;
    }
}
