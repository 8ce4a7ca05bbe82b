/*
 * Robolectric tests for the web view screen that SecondMainActivity shows. The screen is reached
 * either from a player route in the launch intent (player) or by navigating to webViewFragment
 * with url, title and params arguments (open). FakeServer is installed fresh before each test.
 * Results are read back through the web view's shadow: the last loaded URL, go-back calls,
 * evaluated scripts and the background colour. Every start, navigation and callback is followed by
 * idle() before anything is checked.
 */
package com.ixnonor.crafts.fragment;

import static com.ixnonor.crafts.TestSupport.context;
import static com.ixnonor.crafts.TestSupport.idle;
import static com.ixnonor.crafts.TestSupport.offline;
import static com.ixnonor.crafts.TestSupport.prefs;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Bundle;
import android.speech.tts.TextToSpeech;
import android.view.View;
import android.webkit.WebView;

import androidx.navigation.fragment.NavHostFragment;

import com.ixnonor.crafts.FakeServer;
import com.ixnonor.crafts.activity.SecondMainActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.File;
import java.lang.reflect.Field;
import java.util.Calendar;
import java.util.TimeZone;

import api.ApiClient;
import comics.manga.reviews.toon.R;

@RunWith(RobolectricTestRunner.class)
public class CookbookWebViewFragmentTest {

    /**
     * Query the app adds to its own pages; tests append ApiClient.versionCode to it, so expected
     * URLs follow whatever version the build reports.
     */
    private static final String PARAMS = "package=comics.manga.reviews.toon&versionCode=";

    @Before
    public void setUp() throws Exception {
        FakeServer.install();
    }

    /**
     * setup() runs create, start and resume; idle() then lets queued work finish, so the page is
     * loaded or the offline dialog shown before the caller checks.
     */
    private static SecondMainActivity start(Intent intent) {
        SecondMainActivity activity = Robolectric.buildActivity(SecondMainActivity.class, intent).setup().get();
        idle();
        return activity;
    }

    /**
     * The route is an extra set to true, and it picks the screen; category is always "fun", and
     * only the shorts route is seen putting it into its URL.
     */
    private static SecondMainActivity player(String route, String code, String title) {
        return start(new Intent(context(), SecondMainActivity.class).putExtra(route, true)
                .putExtra("code", code).putExtra("category", "fun").putExtra("title", title));
    }

    /** Opens the web view screen through the activity's navigation, as the routes do. */
    private static CookbookWebViewFragment open(SecondMainActivity activity, String url, boolean params) {
        Bundle args = new Bundle();
        args.putString("url", url);
        args.putString("title", "My Guide");
        args.putBoolean("params", params);
        // Goes through the activity's own controller, so the new screen lands on the same back
        // stack a route would use; params decides whether PARAMS and lang are appended, as
        // urlParameterRules shows.
        activity.navController.navigate(R.id.webViewFragment, args);
        idle();
        return current(activity);
    }

    private static CookbookWebViewFragment current(SecondMainActivity activity) {
        // The host is found by the container id, and its child manager reports the destination
        // shown in that same container; the cast throws if the top destination is not the web view
        // screen.
        NavHostFragment host = (NavHostFragment) activity.getSupportFragmentManager().findFragmentById(R.id.main_content_fragment2);
        return (CookbookWebViewFragment) host.getChildFragmentManager().findFragmentById(R.id.main_content_fragment2);
    }

    private static String loaded(SecondMainActivity activity) {
        // Null until the web view has been asked to load something, which offlineShowsRetryDialog
        // relies on.
        return shadowOf((WebView) activity.findViewById(R.id.webView_main)).getLastLoadedUrl();
    }

    /** The page's own links: two pages in the web view's history. */
    private static WebView history(SecondMainActivity activity) {
        // Two entries give the page earlier history, so a Back handler that consults it has
        // somewhere to go.
        WebView webView = activity.findViewById(R.id.webView_main);
        shadowOf(webView).pushEntryToHistory("https://pages.example/1.html");
        shadowOf(webView).pushEntryToHistory("https://pages.example/2.html");
        return webView;
    }

    /** The player route plays the code's page and counts the streak. */
    @Test
    public void playerRoutePlaysTheCodesPageAndCountsTheStreak() {
        SecondMainActivity activity = player("playerfragment", "c1", "Paper boat");

        // The title's space is form-encoded as a plus in nameinapp, and nameinapp comes last after
        // lang.
        assertEquals("https://player.example/playUnified.html?code=c1&" + PARAMS + ApiClient.versionCode
                + "&lang=en&nameinapp=Paper+boat", loaded(activity));
        // From the empty default the first play takes the streak to 1.
        assertEquals(1, prefs().getInt("VideoStreakCount", 0));
    }

    /** Leaving the player shuts the page's speech engine down. */
    @Test
    public void leavingShutsPageSpeechDown() {
        // The controller is kept, not just the activity, so the test can drive pause, stop and
        // destroy in order.
        ActivityController<SecondMainActivity> controller = Robolectric.buildActivity(SecondMainActivity.class,
                new Intent(context(), SecondMainActivity.class).putExtra("playerfragment", true).putExtra("code", "c1")).setup();
        // Read before destroy so the engine's shadow can still be checked afterwards.
        TextToSpeech tts = controller.get().textToSpeech;
        controller.pause().stop().destroy();
        assertTrue(shadowOf(tts).isShutdown());
    }

    @Test
    public void streakGrowsOncePerDay() {
        // The last click was yesterday and the count is 4: the next play raises it to 5, and a
        // second play the same day leaves 5, whichever player route is used.
        Calendar yesterday = Calendar.getInstance();
        yesterday.add(Calendar.DAY_OF_YEAR, -1);
        prefs().edit().putInt("VideoStreakCount", 4).putLong("StreakLastClickTime", yesterday.getTimeInMillis()).commit();
        player("playerShortsFavfragment", "k", "Kite");
        assertEquals(5, prefs().getInt("VideoStreakCount", 0));
        player("playerfragment", "c1", "Paper boat");
        assertEquals(5, prefs().getInt("VideoStreakCount", 0));

        // Same day of year but one year back: the count rises to 6, so the check compares more
        // than the day of year.
        Calendar lastYear = Calendar.getInstance();
        int today = lastYear.get(Calendar.DAY_OF_YEAR);
        lastYear.add(Calendar.YEAR, -1);
        lastYear.set(Calendar.DAY_OF_YEAR, today);
        prefs().edit().putLong("StreakLastClickTime", lastYear.getTimeInMillis()).commit();
        player("playerfragment", "c1", "Paper boat");
        assertEquals(6, prefs().getInt("VideoStreakCount", 0));
    }

    /** The flags follow the URL; Back goes through page history, then finishes. */
    @Test
    public void flaggedPageGoesBackThroughHistoryThenFinishes() {
        SecondMainActivity activity = start(new Intent(context(), SecondMainActivity.class));
        // Each flag named in the query switches on its matching field on the fragment.
        String url = "https://pages.example/guide.html?backstack=true&hidetoolbar=true&saveinstance=true&bannerad=true";
        CookbookWebViewFragment page = open(activity, url, false);
        // With params false no package query is added, only nameinapp, joined with & because the
        // URL already has a query.
        assertEquals(url + "&nameinapp=My+Guide", loaded(activity));
        assertTrue(page.backStackEnabled && page.hideToolbar && page.saveInstanceState && page.bannerAdEnabled);

        WebView webView = history(activity);
        // The history has an earlier page, so the first Back goes back once inside the web view
        // and keeps the activity; the second Back finishes it.
        activity.onBackPressed();
        assertEquals(1, shadowOf(webView).getGoBackInvocations());
        assertFalse(activity.isFinishing());
        activity.onBackPressed();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void urlParameterRules() {
        SecondMainActivity activity = player("playerShortsFavfragment", "k", "Kite");
        // The shorts route uses the vertical page and adds category plus an appname made of the
        // package name with a _shorts suffix.
        assertEquals("https://player.example/playVertical.html?code=k&category=fun&" + PARAMS + ApiClient.versionCode
                + "&lang=en&appname=comics.manga.reviews.toon_shorts&nameinapp=Kite", loaded(activity));

        // params true on a bare URL opens the query with ? and adds nameinapp; with no flags in
        // the URL all four flags stay off.
        CookbookWebViewFragment page = open(activity, "https://pages.example/a.html", true);
        assertEquals("https://pages.example/a.html?" + PARAMS + ApiClient.versionCode + "&lang=en&nameinapp=My+Guide", page.url);
        assertFalse(page.backStackEnabled || page.hideToolbar || page.saveInstanceState || page.bannerAdEnabled);
        // A bare URL with params false comes back unchanged, without even nameinapp.
        assertEquals("https://pages.example/a.html", open(activity, "https://pages.example/a.html", false).url);

        // Each marker word in the query adds its own fixed appname, in marker order, before
        // nameinapp.
        String base = "https://pages.example/a.html?x&aerobicdanceforlearn&babyLedRecipeVideo";
        assertEquals(base + "&appname=aerobics.workout.weightloss&appname=baby.led.weaning.cookbook_ingredients&nameinapp=My+Guide",
                open(activity, base, false).url);
        // These markers take appname from the stored currentAppName and currentCourseId: with
        // neither stored a single empty appname is added, with both stored one appname each.
        base = "https://pages.example/a.html?fromVideoPlan&fromLessonModule";
        assertEquals(base + "&appname=&nameinapp=My+Guide", open(activity, base, false).url);
        prefs().edit().putString("currentAppName", "app1").putString("currentCourseId", "c7").commit();
        assertEquals(base + "&appname=app1&appname=c7&nameinapp=My+Guide", open(activity, base, false).url);
    }

    @Test
    public void nightBackgroundBefore6AndFrom19() {
        // The default time zone is process-wide, so it is restored in finally even when an
        // assertion fails.
        TimeZone saved = TimeZone.getDefault();
        int night = context().getColor(R.color.night_webview_bg);
        try {
            for (int hour : new int[] {5, 6, 18, 19}) {
                // Picks the offset that makes local time equal hour: UTC 10 and hour 19 give (19 -
                // 10 + 24) % 24 = 9, so GMT+09:00; the + 24 keeps it non-negative, so hour 5 at
                // UTC 10 gives 19.
                int utc = Calendar.getInstance(TimeZone.getTimeZone("UTC")).get(Calendar.HOUR_OF_DAY);
                TimeZone.setDefault(TimeZone.getTimeZone(String.format("GMT+%02d:00", (hour - utc + 24) % 24)));
                WebView webView = player("playerfragment", "c1", "T").findViewById(R.id.webView_main);
                // 5 and 19 count as night and 6 and 18 as day, so night is before 6 and from 19
                // on; a day page keeps background 0.
                assertEquals("hour " + hour, hour == 5 || hour == 19 ? night : 0, shadowOf(webView).getBackgroundColor());
            }
        } finally {
            TimeZone.setDefault(saved);
        }
    }

    @Test
    public void backPopsTheNavigationStackWithoutBackstackFlag() {
        SecondMainActivity activity = player("playerfragment", "c1", "Paper boat");
        CookbookWebViewFragment first = current(activity);
        open(activity, "https://pages.example/a.html", false);
        WebView webView = history(activity);

        // The second page has history but no backstack flag, so Back ignores that history, pops
        // the navigation stack to the player's fragment and keeps the activity; the next Back
        // finishes it.
        activity.onBackPressed();
        assertEquals(0, shadowOf(webView).getGoBackInvocations());
        assertEquals(first, current(activity));
        assertFalse(activity.isFinishing());
        activity.onBackPressed();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void offlineShowsRetryDialog() {
        ConnectivityManager cm = (ConnectivityManager) context().getSystemService(Context.CONNECTIVITY_SERVICE);
        // The connected network info is saved before offline() so it can be restored later.
        NetworkInfo online = cm.getActiveNetworkInfo();
        offline();
        SecondMainActivity activity = player("playerfragment", "c1", "Paper boat");
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(dialog.isShowing());
        assertEquals("No connection", shadowOf(dialog).getTitle().toString());
        // Nothing is loaded while the dialog is up.
        assertNull(loaded(activity));

        // Retry while still offline shows a new dialog instead of loading.
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
        AlertDialog again = ShadowAlertDialog.getLatestAlertDialog();
        assertNotSame(dialog, again);
        assertNull(loaded(activity));
        // Restoring the saved network lets the next Retry load the player page.
        shadowOf(cm).setActiveNetworkInfo(online);
        again.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
        assertTrue(loaded(activity).startsWith("https://player.example/playUnified.html?code=c1&"));

        offline();
        activity = player("playerfragment", "c1", "Paper boat");
        // On a fresh offline start, the dialog's Cancel finishes the activity.
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        idle();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void shareAndPageCallbacks() throws Exception {
        SecondMainActivity activity = player("playerfragment", "c1", "Paper boat");
        CookbookWebViewFragment page = current(activity);
        WebView webView = activity.findViewById(R.id.webView_main);
        // Robolectric's web view keeps no frame: give it the screen's.
        Field right = View.class.getDeclaredField("mRight"), bottom = View.class.getDeclaredField("mBottom");
        right.setAccessible(true);
        bottom.setAccessible(true);
        // mLeft and mTop stay 0, so these set a 320 by 400 size, giving the capture an area to
        // draw; the test then checks the saved file is non-empty.
        right.setInt(webView, 320);
        bottom.setInt(webView, 400);

        page.shareImage();
        File capture = new File(context().getExternalCacheDir(), "my_images/Image_123.png");
        assertTrue(capture.length() > 0);
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("image/*", share.getType());
        assertEquals(Uri.parse("content://comics.manga.reviews.toon.my.package.name.provider/my_images/Image_123.png"),
                share.getParcelableExtra(Intent.EXTRA_STREAM));

        // The link itself is not passed on: the page only gets a no-argument shortLinkCreated
        // call. The speech callbacks likewise reach the page as script calls.
        page.onShortLinkCreated(Uri.parse("https://s.example/x"));
        idle();
        assertEquals("javascript:shortLinkCreated()", shadowOf(webView).getLastEvaluatedJavascript());
        page.onSpeechComplete();
        idle();
        assertEquals("javascript:speechComplete()", shadowOf(webView).getLastEvaluatedJavascript());
        page.stopSpeech();
        idle();
        assertEquals("javascript:stop()", shadowOf(webView).getLastEvaluatedJavascript());
    }
}
