// Stand-in for androidx.fragment's FragmentActivity: an activity whose FragmentManager follows its life.
package androidx.fragment.app;

import android.content.res.Configuration;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.Window;

import androidx.activity.ComponentActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * No fragment state is saved or restored here, so a recreated activity starts with an empty
 * manager, whereas AndroidX re-creates the fragments it saved.
 */
public class FragmentActivity extends ComponentActivity {
    /** The state its fragments may reach: view created from onCreate, started, resumed; 0 once destroyed. */
    int fragmentState;
    private final FragmentManager fragments = new FragmentManager(this, null);

    public FragmentManager getSupportFragmentManager() { return fragments; }

    private void moveFragments(int state) {
        fragmentState = state;
        fragments.sync();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        moveFragments(Fragment.VIEW);
    }

    @Override
    protected void onStart() {
        super.onStart();
        moveFragments(Fragment.STARTED);
    }

    @Override
    protected void onResume() {
        super.onResume();
        moveFragments(Fragment.RESUMED);
    }

    @Override
    protected void onPause() {
        super.onPause();
        moveFragments(Fragment.STARTED);
    }

    @Override
    protected void onStop() {
        super.onStop();
        moveFragments(Fragment.VIEW);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        moveFragments(0);
    }

    private List<Fragment> fragments(boolean menuOnly) {
        List<Fragment> list = new ArrayList<>();
        fragments.collect(list, menuOnly);
        return list;
    }

    /** After the activity's own options menu, the fragments that asked for one add theirs. */
    @Override
    public boolean onCreatePanelMenu(int featureId, Menu menu) {
        boolean show = super.onCreatePanelMenu(featureId, menu);
        if (featureId != Window.FEATURE_OPTIONS_PANEL) return show;
        for (Fragment f : fragments(true)) {
            f.onCreateOptionsMenu(menu, getMenuInflater());
            show = true;
        }
        return show;
    }

    /** An item the activity does not handle goes to the menu fragments (onOptionsItemSelected, then K0). */
    @Override
    public boolean onMenuItemSelected(int featureId, MenuItem item) {
        if (super.onMenuItemSelected(featureId, item)) return true;
        // Context-menu items stop here, whereas AndroidX also offers them to the fragments'
        // onContextItemSelected.
        if (featureId != Window.FEATURE_OPTIONS_PANEL) return false;
        for (Fragment f : fragments(true)) if (f.onOptionsItemSelected(item)) return true;
        return false;
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        for (Fragment f : fragments(false)) f.onConfigurationChanged(newConfig);
    }
}
