/*
 * Drives MainActivity under Robolectric through its bottom navigation and its first-start
 * permission request. Every test installs FakeServer first, so requests from the opened screens
 * get a canned failure instead of reaching the network. assertShown looks up the fragment the
 * navigation host currently shows and checks three things: its class, that it is resumed, and that
 * a view belonging only to that screen is visible.
 */
package com.ixnonor.crafts.activity;

import static com.ixnonor.crafts.TestSupport.click;
import static com.ixnonor.crafts.TestSupport.idle;
import static com.ixnonor.crafts.TestSupport.prefs;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.navigation.fragment.NavHostFragment;

import com.ixnonor.crafts.FakeServer;
import com.ixnonor.crafts.diet_list.DietListFragment;
import com.ixnonor.crafts.drawing_overlay.SparklesFragment;
import com.ixnonor.crafts.fragment.HomeBannerFragment;
import com.ixnonor.crafts.fragment.grouping.GroupingFragment;
import com.ixnonor.crafts.fragment.newHome.NewHome;
import com.ixnonor.crafts.fragment.settings.SettingsFragment;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import comics.manga.reviews.toon.R;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    @Before
    public void setUp() throws Exception {
        FakeServer.install();
    }

    /** The bar shows the tabs; each tab opens its screen. */
    @Test
    public void eachTabOpensItsScreen() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        idle();
        View root = activity.getWindow().getDecorView();
        // Home is the start destination, so it is checked before any tap.
        assertShown(activity, NewHome.class, R.id.newHome_webView);

        click(root, "Explore");
        assertShown(activity, HomeBannerFragment.class, R.id.slidingLinear);
        click(root, "Courses");
        assertShown(activity, DietListFragment.class, R.id.dietListRv);
        click(root, "Apps");
        assertShown(activity, GroupingFragment.class, R.id.groupingRecyclerView);
        click(root, "Draw");
        assertShown(activity, SparklesFragment.class, R.id.imageDrawingLayout);
        click(root, "Settings");
        assertShown(activity, SettingsFragment.class, R.id.darkTheme);
        // Returning to Home last shows that a tab can be opened again after the others.
        click(root, "Home");
        assertShown(activity, NewHome.class, R.id.newHome_webView);
    }

    /** Without the permission the start asks for POST_NOTIFICATIONS once, and not again while the flag is stored. */
    @Test
    public void notificationPermissionAskedOnce() {
        MainActivity first = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertArrayEquals(new String[]{Manifest.permission.POST_NOTIFICATIONS},
                shadowOf(first).getLastRequestedPermission().requestedPermissions);
        // The stored flag is what stops the second start from asking again; the preferences
        // persist between activities within one test.
        assertTrue(prefs().getBoolean("NotifyPermissionAsked", false));

        MainActivity second = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertNull(shadowOf(second).getLastRequestedPermission());
    }

    private static void assertShown(MainActivity activity, Class<? extends Fragment> screen, int viewId) {
        NavHostFragment host = (NavHostFragment) activity.getSupportFragmentManager().findFragmentById(R.id.nav_host_container);
        // NavHostFragment keeps the current screen in its child fragment manager under the same
        // container id, which is why the lookup goes through both managers.
        Fragment current = host.getChildFragmentManager().findFragmentById(R.id.nav_host_container);
        assertEquals(screen, current.getClass());
        assertTrue(current.isResumed());
        // isShown requires the view and all of its ancestors to be visible, so a screen that is
        // added but hidden fails here.
        assertTrue(activity.findViewById(viewId).isShown());
    }
}
