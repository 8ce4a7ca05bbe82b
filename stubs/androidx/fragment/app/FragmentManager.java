// Stand-in for androidx.fragment's FragmentManager: holds fragments, runs transactions at once and keeps a back stack.
package androidx.fragment.app;

import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * The activity's manager (host state from the activity's life) or a fragment's child manager (host
 * state from the parent fragment; containers inside the parent's view).
 */
public class FragmentManager {
    private final FragmentActivity host;
    private final Fragment parent;
    /** Added fragments and those kept by the back stack, in the order they were added. */
    private final ArrayList<Fragment> fragments = new ArrayList<>();
    private final ArrayList<FragmentTransaction> backStack = new ArrayList<>();

    FragmentManager(FragmentActivity host, Fragment parent) {
        this.host = host;
        this.parent = parent;
    }

    FragmentActivity activity() {
        return parent == null ? host : parent.activity;
    }

    ViewGroup container(int id) {
        if (id == 0) return null;
        if (parent == null) return host.findViewById(id);
        return parent.view == null ? null : parent.view.findViewById(id);
    }

    private int target(Fragment f) {
        int h = parent == null ? host.fragmentState : parent.state;
        return f.added ? h : f.onBackStack ? Math.min(h, Fragment.CREATED) : 0;
    }

    /** Brings every fragment to its target: first everything that goes down, then everything that goes up. */
    void sync() {
        for (Fragment f : new ArrayList<>(fragments)) {
            while (target(f) < f.state) f.step(false);
            if (!f.added && !f.onBackStack) fragments.remove(f);
        }
        for (Fragment f : new ArrayList<>(fragments)) {
            while (target(f) > f.state) f.step(true);
        }
    }

    void run(FragmentTransaction t) {
        for (FragmentTransaction.Op op : t.ops) {
            if (op.cmd == FragmentTransaction.REMOVE) op.removed.add(op.fragment);
            if (op.cmd == FragmentTransaction.REPLACE) {
                for (Fragment f : fragments) if (f.added && f.containerId == op.containerId) op.removed.add(f);
            }
            for (Fragment f : op.removed) {
                f.added = false;
                f.onBackStack = t.onBackStack;
            }
            if (op.cmd != FragmentTransaction.REMOVE) {
                Fragment f = op.fragment;
                f.containerId = op.containerId;
                f.tag = op.tag;
                f.fm = this;
                // Adding a fragment that is already present is accepted silently here, whereas
                // AndroidX throws IllegalStateException for a fragment already added.
                put(f);
            }
        }
        if (t.onBackStack) backStack.add(t);
        sync();
    }

    private void put(Fragment f) {
        f.added = true;
        f.onBackStack = false;
        if (!fragments.contains(f)) fragments.add(f);
    }

    public FragmentTransaction beginTransaction() { return new FragmentTransaction(this); }

    /**
     * Only added fragments are searched here, whereas AndroidX falls back to active ones, such as
     * those kept by the back stack.
     */
    public Fragment findFragmentById(int id) {
        for (int i = fragments.size() - 1; i >= 0; i--) {
            Fragment f = fragments.get(i);
            if (f.added && f.containerId == id) return f;
        }
        return null;
    }

    /**
     * As with findFragmentById, a fragment kept only by the back stack is not found here, unlike
     * in AndroidX.
     */
    public Fragment findFragmentByTag(String tag) {
        for (int i = fragments.size() - 1; i >= 0; i--) {
            Fragment f = fragments.get(i);
            if (f.added && tag != null && tag.equals(f.tag)) return f;
        }
        return null;
    }

    /** The added fragments. */
    public List<Fragment> getFragments() {
        ArrayList<Fragment> list = new ArrayList<>();
        for (Fragment f : fragments) if (f.added) list.add(f);
        return Collections.unmodifiableList(list);
    }

    public int getBackStackEntryCount() { return backStack.size(); }

    /** Runs at once, like popBackStackImmediate. */
    public void popBackStack() { popBackStackImmediate(); }

    /** Reverses the last back-stack transaction: its fragments go, the ones it took away come back. */
    public boolean popBackStackImmediate() {
        if (backStack.isEmpty()) return false;
        FragmentTransaction t = backStack.remove(backStack.size() - 1);
        for (int i = t.ops.size() - 1; i >= 0; i--) {
            FragmentTransaction.Op op = t.ops.get(i);
            if (op.cmd != FragmentTransaction.REMOVE) op.fragment.added = op.fragment.onBackStack = false;
            for (Fragment f : op.removed) put(f);
        }
        sync();
        return true;
    }

    /** Added, created fragments (and their children, after them) that asked for a menu, or all of them. */
    void collect(List<Fragment> out, boolean menuOnly) {
        for (Fragment f : new ArrayList<>(fragments)) {
            if (!f.added || f.state < Fragment.CREATED) continue;
            if (f.hasMenu || !menuOnly) out.add(f);
            if (f.childFm != null) f.childFm.collect(out, menuOnly);
        }
    }
}
