// Stand-in for androidx.navigation's NavController: navigates between fragment destinations in a NavHostFragment.
package androidx.navigation;

import android.os.Bundle;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * Destinations are registered by id; each navigate replaces the host's child fragment. The first
 * destination is not on the child back stack, each later one is.
 */
public class NavController {
    private final Fragment host;
    private final Map<Integer, Class<? extends Fragment>> destinations = new HashMap<>();
    private final ArrayList<NavDestination> stack = new ArrayList<>();

    /** host: the NavHostFragment; its child fragments go into the view with the host's container id. */
    public NavController(Fragment host) { this.host = host; }

    public void addDestination(int id, Class<? extends Fragment> fragmentClass) {
        destinations.put(id, fragmentClass);
    }

    public void navigate(int destinationId, Bundle args) {
        Class<? extends Fragment> type = destinations.get(destinationId);
        if (type == null) throw new IllegalArgumentException("Navigation destination " + destinationId + " is unknown to this NavController");
        Fragment fragment;
        try {
            fragment = type.getDeclaredConstructor().newInstance();
        } catch (ReflectiveOperationException e) {
            throw new RuntimeException(e);
        }
        fragment.setArguments(args);
        FragmentTransaction t = host.getChildFragmentManager().beginTransaction().replace(host.getId(), fragment);
        if (!stack.isEmpty()) t.addToBackStack(null);
        t.commit();
        stack.add(new NavDestination(destinationId));
    }

    /** Pops the child back stack; false when only the first destination is left. */
    public boolean popBackStack() {
        FragmentManager fm = host.getChildFragmentManager();
        if (fm.getBackStackEntryCount() == 0) return false;
        fm.popBackStackImmediate();
        stack.remove(stack.size() - 1);
        return true;
    }

    public NavDestination getCurrentDestination() { return stack.isEmpty() ? null : stack.get(stack.size() - 1); }
}
