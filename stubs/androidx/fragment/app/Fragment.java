// Stand-in for androidx.fragment's Fragment: a piece of screen whose life its FragmentManager drives.
package androidx.fragment.app;

import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;

import androidx.activity.result.ActivityResultCallback;
import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContract;

/** Life states: 0 none, 1 created, 2 view created, 3 started, 4 resumed. */
public class Fragment {
    static final int CREATED = 1, VIEW = 2, STARTED = 3, RESUMED = 4;
    int state;
    FragmentActivity activity;
    FragmentManager fm;
    FragmentManager childFm;
    int containerId;
    String tag;
    boolean added, onBackStack, hasMenu;
    View view;
    private Bundle arguments;

    /**
     * Only the no-argument constructor exists here, whereas AndroidX also takes a layout id that
     * onCreateView inflates.
     */
    public Fragment() {}

    /** One step up (create, view, start, resume) or down (pause, stop, destroy view, destroy); children follow. */
    void step(boolean up) {
        if (up) {
            switch (++state) {
                // No onAttach or onActivityCreated comes before onCreate here, and
                // savedInstanceState is always null because no fragment state is saved.
                case CREATED -> { activity = fm.activity(); onCreate(null); }
                case VIEW -> createView(fm.container(containerId));
                case STARTED -> onStart();
                default -> onResume();
            }
            if (childFm != null) childFm.sync();
            return;
        }
        int from = state--;
        if (childFm != null) childFm.sync();
        switch (from) {
            case RESUMED -> onPause();
            case STARTED -> onStop();
            case VIEW -> destroyView();
            default -> { onDestroy(); activity = null; }
        }
    }

    /** Makes the view, puts it into the container and reports it. */
    void createView(ViewGroup container) {
        view = onCreateView(LayoutInflater.from(activity), container, null);
        if (view == null) return;
        if (container != null) container.addView(view);
        onViewCreated(view, null);
    }

    void destroyView() {
        onDestroyView();
        if (view != null && view.getParent() instanceof ViewGroup) ((ViewGroup) view.getParent()).removeView(view);
        view = null;
    }

    public final FragmentActivity getActivity() { return activity; }

    public final FragmentActivity requireActivity() {
        if (activity == null) throw new IllegalStateException("Fragment " + this + " not attached to an activity.");
        return activity;
    }

    public Context getContext() { return activity; }

    public final Context requireContext() {
        if (getContext() == null) throw new IllegalStateException("Fragment " + this + " not attached to a context.");
        return getContext();
    }

    public final Resources getResources() { return requireContext().getResources(); }
    public final String getString(int resId) { return getResources().getString(resId); }

    public final String getString(int resId, Object... formatArgs) { return getResources().getString(resId, formatArgs); }
    public final Bundle getArguments() { return arguments; }

    public final Bundle requireArguments() {
        if (arguments == null) throw new IllegalStateException("Fragment " + this + " does not have any arguments.");
        return arguments;
    }

    public void setArguments(Bundle args) { arguments = args; }

    /** The id of the container it was added to (0 without one). */
    public final int getId() { return containerId; }
    public final View getView() { return view; }
    public final boolean isAdded() { return activity != null && added; }
    public final boolean isResumed() { return state == RESUMED; }

    public final FragmentManager getParentFragmentManager() {
        if (fm == null) throw new IllegalStateException("Fragment " + this + " not associated with a fragment manager.");
        return fm;
    }

    /** Children live in containers inside this fragment's view and follow its life. */
    public final FragmentManager getChildFragmentManager() {
        // The child manager is created on first call even before attach, whereas AndroidX throws
        // IllegalStateException while the fragment has no host.
        if (childFm == null) childFm = new FragmentManager(null, this);
        return childFm;
    }

    public void startActivity(Intent intent) { requireActivity().startActivity(intent); }

    /** The launcher starts the host activity's request at launch time; the result reaches the callback. */
    public final <I, O> ActivityResultLauncher<I> registerForActivityResult(ActivityResultContract<I, O> contract, ActivityResultCallback<O> callback) {
        return new ActivityResultLauncher<I>() {
            private ActivityResultLauncher<I> registered;

            @Override
            public void launch(I input) {
                // Registration with the activity waits for the first launch here, so a late
                // registerForActivityResult does not throw, whereas AndroidX registers at once and
                // rejects a call made after the fragment is created.
                if (registered == null) registered = requireActivity().registerForActivityResult(contract, callback);
                registered.launch(input);
            }
        };
    }

    public void setHasOptionsMenu(boolean hasMenu) {
        if (this.hasMenu == hasMenu) return;
        this.hasMenu = hasMenu;
        if (isAdded()) activity.invalidateOptionsMenu();
    }

    public void onCreate(Bundle savedInstanceState) {}

    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) { return null; }

    public void onViewCreated(View view, Bundle savedInstanceState) {}
    public void onStart() {}
    public void onResume() {}
    public void onPause() {}
    public void onStop() {}
    public void onDestroyView() {}
    public void onDestroy() {}
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {}
    public boolean onOptionsItemSelected(MenuItem item) { return false; }
    public void onConfigurationChanged(Configuration newConfig) {}
}
