// Stand-in for the fragment library's fragment: its id and result callback.
package androidx.fragment.app;

import android.content.Intent;

public abstract class A_2 {
    public final String who;

    protected A_2(String who) {
        this.who = who;
    }

    public abstract void m(int requestCode, int resultCode, Intent data);
}
