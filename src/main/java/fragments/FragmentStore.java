/*
 * Indexes fragments by their who string in a plain HashMap.
 */
package fragments;

import androidx.fragment.app.A_2;

import java.util.HashMap;
import java.util.Map;

/**
 * The fragments a manager holds, by id.
 */
public final class FragmentStore {
    private final Map<String, A_2> fragments = new HashMap<>();

    public void addFragment(A_2 fragment) {
        // Adding a fragment whose who is already held replaces the earlier one. Finding an unknown
        // who returns null.
        fragments.put(fragment.who, fragment);
    }

    public A_2 findFragment(String who) {
        return fragments.get(who);
    }
}
