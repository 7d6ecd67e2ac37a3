// Stand-in for the fragment library's controller of pending view operations.
package androidx.fragment.app;

import java.util.ArrayList;
import java.util.List;

public class x0_2 {
    public final List<Runnable> b = new ArrayList<>();

    // Runs the pending operations in order and clears the list.
    public void d() {
        List<Runnable> operations = new ArrayList<>(b);
        b.clear();
        for (Runnable operation : operations) {
            operation.run();
        }
    }
}
