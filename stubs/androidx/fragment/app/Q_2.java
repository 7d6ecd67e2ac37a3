// Stand-in for the fragment library's record of a launched request: the fragment's id and the request code.
package androidx.fragment.app;

public final class Q_2 {
    public final String H;
    public final int L;

    public Q_2(String who, int requestCode) {
        H = who;
        L = requestCode;
    }
}
