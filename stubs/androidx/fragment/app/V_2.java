// Stand-in for the fragment library's fragment manager: its launched requests and fragment store.
package androidx.fragment.app;

import fragments.FragmentStore;

import java.util.ArrayDeque;

public final class V_2 {
    public final ArrayDeque<Q_2> E = new ArrayDeque<>();
    public final FragmentStore c = new FragmentStore();
}
