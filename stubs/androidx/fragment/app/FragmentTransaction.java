// Stand-in for androidx.fragment's FragmentTransaction: adds, replaces and removes fragments; commit runs at once.
package androidx.fragment.app;

import java.util.ArrayList;
import java.util.List;

public class FragmentTransaction {
    static final int ADD = 0, REPLACE = 1, REMOVE = 2;

    /** One operation; {@code removed} holds what it took away, for a pop to put back. */
    static final class Op {
        final int cmd, containerId;
        final Fragment fragment;
        final String tag;
        List<Fragment> removed = new ArrayList<>();

        Op(int cmd, int containerId, Fragment fragment, String tag) {
            this.cmd = cmd;
            this.containerId = containerId;
            this.fragment = fragment;
            this.tag = tag;
        }
    }

    final FragmentManager manager;
    final ArrayList<Op> ops = new ArrayList<>();
    boolean onBackStack;

    FragmentTransaction(FragmentManager manager) {
        this.manager = manager;
    }

    private FragmentTransaction op(int cmd, int containerId, Fragment fragment, String tag) {
        ops.add(new Op(cmd, containerId, fragment, tag));
        return this;
    }

    public FragmentTransaction add(int containerId, Fragment fragment) {
        return op(ADD, containerId, fragment, null);
    }

    public FragmentTransaction add(int containerId, Fragment fragment, String tag) {
        return op(ADD, containerId, fragment, tag);
    }

    /** Adds a fragment without a container (e.g. a dialog). */
    public FragmentTransaction add(Fragment fragment, String tag) { return op(ADD, 0, fragment, tag); }

    public FragmentTransaction replace(int containerId, Fragment fragment) {
        return op(REPLACE, containerId, fragment, null);
    }

    public FragmentTransaction replace(int containerId, Fragment fragment, String tag) {
        return op(REPLACE, containerId, fragment, tag);
    }

    public FragmentTransaction remove(Fragment fragment) { return op(REMOVE, 0, fragment, null); }

    /** Removed fragments keep their state (without view) until the entry is popped. */
    public FragmentTransaction addToBackStack(String name) {
        // The name is dropped here, and there is no popBackStack by name.
        onBackStack = true;
        return this;
    }

    /** Runs the transaction now; returns its back-stack index or -1. */
    public int commit() {
        // A second commit reruns the ops here, whereas AndroidX throws IllegalStateException on a
        // repeated commit.
        manager.run(this);
        return onBackStack ? manager.getBackStackEntryCount() - 1 : -1;
    }

    public int commitAllowingStateLoss() { return commit(); }
    /**
     * A back-stack transaction is allowed here, whereas AndroidX's commitNow throws
     * IllegalStateException for one.
     */
    public void commitNow() { commit(); }
}
