/*
 * Tests the Courses tab end to end. Each test seeds the preferences with the course list, and
 * where needed a cached plan list and a day seed, then opens MainActivity, taps Courses, and
 * checks the screen, the stored preferences and the URLs FakeServer recorded. The cache rules
 * under test are these: the general list is stored as dietListJson and a chosen course's list
 * under dietListJson_ plus its package name. courseDataSeed holds today in dd-MMM-yyyy, and while
 * it equals today no request is made. plans builds a reply with one named plan per argument, and
 * fetches counts requests to the list endpoint.
 */
package com.ixnonor.crafts.diet_list;

import static com.ixnonor.crafts.TestSupport.click;
import static com.ixnonor.crafts.TestSupport.context;
import static com.ixnonor.crafts.TestSupport.findText;
import static com.ixnonor.crafts.TestSupport.idle;
import static com.ixnonor.crafts.TestSupport.offline;
import static com.ixnonor.crafts.TestSupport.prefs;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.navigation.fragment.NavHostFragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.ixnonor.crafts.FakeServer;
import com.ixnonor.crafts.activity.MainActivity;
import com.ixnonor.crafts.fragment.HomeBannerFragment;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;

import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Date;
import java.util.Locale;

import comics.manga.reviews.toon.R;

@RunWith(RobolectricTestRunner.class)
public class DietListFragmentTest {

    private static final String API = "get-learn-series-api.php";
    private FakeServer server;

    @Before
    public void setUp() throws Exception {
        server = FakeServer.install();
        // Two courses, Yoga and Run, whose package names key their own caches; every test starts
        // from this list.
        prefs().edit().putString("courseVisibility",
                "[{\"name\":\"Yoga\",\"package_name\":\"com.yoga\"},{\"name\":\"Run\",\"package_name\":\"com.run\"}]").apply();
    }

    /** From the cache: the Courses tab draws the cached plans under the course header; no fetch today. */
    @Test
    public void coursesTabShowsCachedPlans() {
        // A seed equal to today marks the cache as fresh, so the screen draws it without asking
        // the server.
        prefs().edit().putString("dietListJson", plans("Keto Start")).putString("courseDataSeed", today()).apply();
        View root = open().getWindow().getDecorView();

        assertNotNull(findText(root, "Keto Start"));
        assertNotNull(findText(root, "About Keto Start"));
        assertTrue(((TextView) root.findViewById(R.id.dietSection)).length() > 0);
        assertNotNull(((ImageView) root.findViewById(R.id.dietImage)).getDrawable());
        assertEquals("All courses", ((TextView) root.findViewById(R.id.courseTitle)).getText().toString());
        assertNotNull(findText(root, "Yoga"));
        assertNotNull(findText(root, "Run"));
        assertFalse(root.findViewById(R.id.dietListProgress).isShown());
        // In the default phone-sized configuration the list is linear; the grid is checked only
        // under sw600dp.
        assertFalse(((RecyclerView) root.findViewById(R.id.dietListRv)).getLayoutManager() instanceof GridLayoutManager);
        // Zero list requests proves that the fresh cache suppressed the fetch.
        assertEquals(0, fetches());
    }

    /** From the server: with no cache the list is fetched, stored and drawn (after the ad load failed). */
    @Test
    public void coursesTabDrawsAndStoresReply() {
        server.reply(API, plans("Fresh Plan"));
        MainActivity activity = open();
        View root = activity.getWindow().getDecorView();

        // The general list is requested with page=home and without an appname parameter; a
        // course's list adds appname.
        assertTrue(server.request(API).contains("page=home"));
        assertFalse(server.request(API).contains("&appname="));
        // The reply body is stored exactly as received, so it equals the string the server
        // returned.
        assertEquals(plans("Fresh Plan"), prefs().getString("dietListJson", ""));
        assertNotNull(findText(root, "Fresh Plan"));
        assertFalse(root.findViewById(R.id.dietListProgress).isShown());
        // The plans are drawn while adLoaded is still false, so the list does not wait for an ad.
        assertFalse(((DietListFragment) current(activity)).adLoaded);
    }

    /** Choosing a course stores it and shows that course's cached plans, not the general ones. */
    @Test
    public void choosingCourseShowsItsOwnCache() {
        prefs().edit().putString("dietListJson", plans("Keto Start"))
                .putString("dietListJson_com.yoga", plans("Sun Salute")).putString("courseDataSeed", today()).apply();
        View root = open().getWindow().getDecorView();
        // The tap stores the package name as currentCourseId and switches to the
        // dietListJson_com.yoga cache; because the seed is fresh, no request is sent.
        click(root, "Yoga");

        assertEquals("com.yoga", prefs().getString("currentCourseId", ""));
        assertEquals("Yoga", ((TextView) root.findViewById(R.id.courseTitle)).getText().toString());
        assertNotNull(findText(root, "Sun Salute"));
        // The general plans must be gone, which shows the adapter was refilled rather than
        // appended to.
        assertNull(findText(root, "Keto Start"));
        assertEquals(0, fetches());
    }

    /** A chosen course's first reply asks for that course as appname, is stored under its key, and a malformed plan is dropped. */
    @Test
    public void courseReplySkipsMalformedPlan() {
        prefs().edit().putString("dietListJson", plans("Keto Start")).putString("courseDataSeed", today()).apply();
        // The first plan is a bare string, not an object, so it must be skipped while the second
        // still shows.
        String reply = "{\"home\":{\"plans\":[\"broken\",{\"name\":\"Good Run\"}]}}";
        server.reply("appname=com.run", reply);
        View root = open().getWindow().getDecorView();
        // Run has no cache of its own, so choosing it sends a request even though the day seed is
        // fresh.
        click(root, "Run");
        idle();

        assertEquals("com.run", Uri.parse(server.request(API)).getQueryParameter("appname"));

        assertEquals(reply, prefs().getString("dietListJson_com.run", ""));
        assertNotNull(findText(root, "Good Run"));
        // The count of two is the course header row plus the one good plan; the broken entry adds
        // nothing.
        assertEquals(2, ((RecyclerView) root.findViewById(R.id.dietListRv)).getAdapter().getItemCount());
    }

    /** Back on the Courses tab the same fragment builds its view again and holds only that view's plans. */
    @Test
    public void rebuiltViewKeepsNoEarlierPlans() {
        prefs().edit().putString("dietListJson", plans("Keto Start")).putString("courseDataSeed", today()).apply();
        MainActivity activity = open();
        DietListFragment fragment = (DietListFragment) current(activity);
        click(activity.getWindow().getDecorView(), "Explore");
        // Popping Explore returns to the same fragment instance, which builds its view again.
        activity.navController.popBackStack();

        assertSame(fragment, current(activity));
        // Exactly one plan, not two, shows that the list is cleared before the rebuilt view loads
        // the cache again.
        assertEquals(1, fragment.dietItems.size());
        assertNotNull(findText(activity.getWindow().getDecorView(), "Keto Start"));
    }

    /** A stale seed fetches once: the cached list stays, the reply is stored for the next opening that day. */
    @Test
    public void listIsFetchedAtMostOnceADay() {
        prefs().edit().putString("dietListJson", plans("Keto Start")).putString("courseDataSeed", "01-Jan-2000").apply();
        server.reply(API, plans("Newer Plan"));
        View root = open().getWindow().getDecorView();

        // The seed moves to today and the reply is stored, yet the screen keeps the cached plans;
        // the new ones appear only on the next opening.
        assertEquals(today(), prefs().getString("courseDataSeed", ""));
        assertEquals(plans("Newer Plan"), prefs().getString("dietListJson", ""));
        assertNotNull(findText(root, "Keto Start"));
        assertNull(findText(root, "Newer Plan"));

        root = open().getWindow().getDecorView();
        assertNotNull(findText(root, "Newer Plan"));
        // The second opening reads the stored reply under a fresh seed, so the total stays at one
        // request.
        assertEquals(1, fetches());
    }

    @Test
    public void courseNamesComeFromCourseVisibility() {
        prefs().edit().putString("dietListJson", plans("Keto Start")).putString("courseDataSeed", today()).apply();
        DietListFragment fragment = (DietListFragment) current(open());

        // Names and package names come back in the order of the stored JSON array.
        assertEquals(Arrays.asList("Yoga", "Run"), fragment.getCourseNames());
        assertEquals(Arrays.asList("com.yoga", "com.run"), fragment.getCoursePackageNames());
        // Empty text, an empty array, an entry without a name and text that is not JSON all make
        // getCourseNames return null rather than an empty list.
        for (String bad : new String[] {"", "[]", "[{\"package_name\":\"com.x\"}]", "nonsense"}) {
            prefs().edit().putString("courseVisibility", bad).apply();
            assertNull(bad, fragment.getCourseNames());
        }
    }

    /** Tablet: two columns, the course header alone on the first row, plans side by side. */
    @Test
    @Config(qualifiers = "sw600dp")
    public void tabletShowsGridWithFullWidthHeader() {
        prefs().edit().putString("dietListJson", plans("Plan A", "Plan B")).putString("courseDataSeed", today()).apply();
        View root = open().getWindow().getDecorView();
        RecyclerView list = root.findViewById(R.id.dietListRv);
        View header = (View) root.findViewById(R.id.courseTitle).getParent();
        View a = (View) findText(root, "Plan A").getParent();
        View b = (View) findText(root, "Plan B").getParent();

        assertEquals(2, ((GridLayoutManager) list.getLayoutManager()).getSpanCount());
        // The header spans both columns, so its row is as wide as the list.
        assertEquals(list.getWidth(), header.getWidth());
        assertEquals(a.getTop(), b.getTop());
        // Each plan must be narrower than half the list, using integer division (a 1000-pixel list
        // allows under 500), and B lies right of A on the same top.
        assertTrue(a.getWidth() < list.getWidth() / 2 && b.getLeft() > a.getLeft());
    }

    /** Offline: Retry asks again while offline and fetches once online; Cancel opens Explore and selects it. */
    @Test
    public void offlineDialogRetriesAndCancelsToExplore() {
        ConnectivityManager cm = (ConnectivityManager) context().getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo online = cm.getActiveNetworkInfo();
        offline();
        server.reply(API, plans("Fresh Plan"));
        MainActivity activity = open();
        AlertDialog first = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("No connection", shadowOf(first).getTitle().toString());
        // Retry while still offline must close this dialog and show a new one rather than reuse
        // it.
        first.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        AlertDialog second = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(second != first && second.isShowing());

        // With the network restored, the next Retry fetches the registered reply and draws it.
        shadowOf(cm).setActiveNetworkInfo(online);
        second.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        assertNotNull(findText(activity.getWindow().getDecorView(), "Fresh Plan"));

        offline();
        activity = open();
        // Cancel leaves Courses for the Explore screen and must also move the bottom bar's
        // selection to it.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        idle();
        assertEquals(HomeBannerFragment.class, current(activity).getClass());
        assertEquals(R.id.newTrackHomeFragment, ((BottomNavigationView) activity.findViewById(R.id.nav_view_keto)).getSelectedItemId());
    }

    /**
     * Each call builds a fresh MainActivity; idle lets its start-up work finish before Courses is
     * tapped, and click idles again afterwards.
     */
    private static MainActivity open() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        idle();
        click(activity.getWindow().getDecorView(), "Courses");
        return activity;
    }

    private static Fragment current(MainActivity activity) {
        NavHostFragment host = (NavHostFragment) activity.getSupportFragmentManager().findFragmentById(R.id.nav_host_container);
        return host.getChildFragmentManager().findFragmentById(R.id.nav_host_container);
    }

    private long fetches() {
        return server.requests.stream().filter(url -> url.contains(API)).count();
    }

    private static String plans(String... names) {
        StringBuilder list = new StringBuilder();
        for (String name : names) {
            // A comma comes before every entry except the first, so plans("Plan A", "Plan B")
            // yields two objects, each with a name and an "About" description, wrapped in
            // home.plans.
            list.append(list.length() == 0 ? "" : ",").append("{\"name\":\"").append(name)
                    .append("\",\"description\":\"About ").append(name).append("\"}");
        }
        return "{\"home\":{\"plans\":[" + list + "]}}";
    }

    private static String today() {
        // Uses the same pattern and the default locale as the stored seed, because the tests
        // compare the two strings exactly.
        return new SimpleDateFormat("dd-MMM-yyyy", Locale.getDefault()).format(new Date());
    }
}
