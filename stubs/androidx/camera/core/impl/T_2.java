// Stand-in for the camera library's mutable options bundle.
package androidx.camera.core.impl;

public final class T_2 extends V_2 {

    public static T_2 h() {
        return new T_2();
    }

    public void q(String option, Object value) {
        options.put(option, value);
    }
}
