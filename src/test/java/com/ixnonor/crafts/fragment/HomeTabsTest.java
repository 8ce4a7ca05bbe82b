/*
 * Robolectric tests for MainActivity's Home, Explore and Apps tabs, the search screen and
 * OtherAppsActivity. FakeServer is installed fresh for each test and scripted with reply() for the
 * categories and apps endpoints. Cached data is seeded in preferences or a DataStore before an
 * activity is built, so tests can tell cached drawing from drawing the reply. Tabs are switched by
 * clicking their labels and dialogs are answered through press(). offline() and online() are
 * toggled between taps, so each Retry sees the network as it is when pressed.
 */
package com.ixnonor.crafts.fragment;

import static com.ixnonor.crafts.TestSupport.click;
import static com.ixnonor.crafts.TestSupport.context;
import static com.ixnonor.crafts.TestSupport.findText;
import static com.ixnonor.crafts.TestSupport.idle;
import static com.ixnonor.crafts.TestSupport.offline;
import static com.ixnonor.crafts.TestSupport.prefs;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.GradientDrawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.view.View;
import android.webkit.WebView;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatDelegate;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.google.gson.Gson;
import com.ixnonor.crafts.FakeServer;
import com.ixnonor.crafts.activity.MainActivity;
import com.ixnonor.crafts.activity.SecondMainActivity;
import com.ixnonor.crafts.fragment.grouping.OtherAppsActivity;
import com.ixnonor.crafts.onboarding_activity.OnBoardingMainActivity;
import com.ixnonor.crafts.others.BannerItem;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import api.ApiClient;
import api.DataStore;
import comics.manga.reviews.toon.R;

/** NewHome, HomeBannerFragment, search, GroupingFragment and OtherAppsActivity. */
@RunWith(RobolectricTestRunner.class)
public class HomeTabsTest {

    /**
     * The bundled page that both NewHome and OtherAppsActivity load; expected URLs are this plus
     * params() and any flags.
     */
    private static final String PAGE = "file:///android_asset/onboarding/newhome.html";
    /**
     * Keys for server.reply(): the categories reply feeds Explore's banners and the keyword list,
     * the apps reply feeds the Apps tab.
     */
    private static final String CATEGORIES = "get-categories-api.php";
    private static final String APPS = "get-apps-api.php";
    private FakeServer server;

    @Before
    public void setUp() throws Exception {
        // Kept so tests can script replies.
        server = FakeServer.install();
        // These statics outlive a single activity, so they are reset before each test; jsonLoaded
        // false makes Explore load its banners again.
        MainActivity.keywordList = new ArrayList<>();
        HomeBannerFragment.jsonLoaded = false;
    }

    @After
    public void tearDown() {
        // Default night mode is process-wide and otherAppsLoadsThePageOfTheApp sets it to yes, so
        // it is put back to following the system.
        AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_FOLLOW_SYSTEM);
    }

    /** The page with its params and flags (dark from the stored theme), the assistant, the search button, scrolling, the stored category. */
    @Test
    public void newHomeLoadsItsPageAndButtons() {
        // themeOfApp 2 adds dark, showHomeCardAnimation adds showanimation and prefsPlan becomes
        // prefs, in that order after params().
        prefs().edit().putBoolean("showAssistant", true).putBoolean("showHomeCardAnimation", true)
                .putString("prefsPlan", "keto").putInt("themeOfApp", 2).commit();
        server.reply(CATEGORIES, "[{\"category\":\"Origami\"}]");
        MainActivity activity = start();
        WebView web = activity.findViewById(R.id.newHome_webView);
        assertEquals(PAGE + params() + "&dark&showanimation&prefs=keto", shadowOf(web).getLastLoadedUrl());
        // With a single category in the reply, randomCategory can only be that one.
        assertEquals("Origami", prefs().getString("randomCategory", null));

        View assistant = activity.findViewById(R.id.assistantImageView);
        View search = activity.findViewById(R.id.main_fab_voice);
        assertTrue(assistant.isShown() && search.isShown());
        // Scrolling down to 300 hides both buttons, and scrolling back to 100 shows them again.
        web.scrollTo(0, 300);
        assertFalse(assistant.isShown() || search.isShown());
        web.scrollTo(0, 100);
        assertTrue(assistant.isShown() && search.isShown());

        search.performClick();
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(SecondMainActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(next.getBooleanExtra("searchFragment", false));
        // The assistant opens onboarding, tagged through the fromCardView extra.
        assistant.performClick();
        next = shadowOf(activity).getNextStartedActivity();
        assertEquals(OnBoardingMainActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("fromRemyAssistant", next.getStringExtra("fromCardView"));
    }

    /** Offline, the page waits behind a dialog; Retry online loads it plain (day, no flags, blank plan). */
    @Test
    public void newHomeOfflineRetryLoadsThePlainPage() {
        // A blank plan counts as none, so no prefs parameter is added.
        prefs().edit().putString("prefsPlan", "  ").commit();
        offline();
        MainActivity activity = start();
        WebView web = activity.findViewById(R.id.newHome_webView);
        AlertDialog first = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(first.isShowing());
        // Retry while offline replaces the dialog and still loads nothing.
        press(first, AlertDialog.BUTTON_POSITIVE);
        AlertDialog second = ShadowAlertDialog.getLatestAlertDialog();
        assertNotSame(first, second);
        assertTrue(second.isShowing());
        assertNull(shadowOf(web).getLastLoadedUrl());

        online();
        press(second, AlertDialog.BUTTON_POSITIVE);
        // Once online, Retry loads the page with params only; the assistant stays hidden because
        // showAssistant is unset.
        assertEquals(PAGE + params(), shadowOf(web).getLastLoadedUrl());
        assertFalse(activity.findViewById(R.id.assistantImageView).isShown());
    }

    /** The page dialog's Cancel opens Explore and selects it in the bar. */
    @Test
    public void newHomeOfflineCancelGoesToExplore() {
        offline();
        MainActivity activity = start();
        // Cancel switches to Explore, changing the navigation destination, the shown explore
        // layout and the bottom bar's selected item.
        press(ShadowAlertDialog.getLatestAlertDialog(), AlertDialog.BUTTON_NEGATIVE);
        assertEquals(R.id.newTrackHomeFragment, activity.navController.getCurrentDestination().getId());
        assertTrue(activity.findViewById(R.id.slidingLinear).isShown());
        assertEquals(R.id.newTrackHomeFragment,
                ((BottomNavigationView) activity.findViewById(R.id.nav_view_keto)).getSelectedItemId());
    }

    /** Assistant tapped offline: Cancel only closes its dialog; Retry once online opens onboarding. */
    @Test
    public void assistantOfflineDialog() {
        prefs().edit().putBoolean("showAssistant", true).putBoolean("NotifyPermissionAsked", true).commit();
        MainActivity activity = start();
        View assistant = activity.findViewById(R.id.assistantImageView);
        // Offline is switched on after start, so only the tap meets it.
        offline();
        assistant.performClick();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        // Cancel closes the dialog, stays on the Home destination and starts nothing.
        press(dialog, AlertDialog.BUTTON_NEGATIVE);
        assertFalse(dialog.isShowing());
        assertEquals(R.id.newHomeFragment, activity.navController.getCurrentDestination().getId());
        assertNull(shadowOf(activity).getNextStartedActivity());

        assistant.performClick();
        // Online between the tap and Retry: Retry checks the network again and opens onboarding.
        online();
        press(ShadowAlertDialog.getLatestAlertDialog(), AlertDialog.BUTTON_POSITIVE);
        assertEquals(OnBoardingMainActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    /** Cached banners at once, then the changed reply (saved); keywords rebuilt; favourites merged and saved. */
    @Test
    public void exploreShowsCachedThenChangedBanners() {
        // Seeds the cache under "main" so Explore can draw banners before the reply arrives.
        new DataStore(context()).saveJson(categories("Cached", "One"), "main");
        // Of these, the first entry, "premium" and the blank entry stay out of the keyword list,
        // leaving Origami and Knitting.
        String reply = categories("Top", "Origami", "premium", " ", "Knitting");
        server.reply(CATEGORIES, reply);
        MainActivity activity = start();
        // stored after the app read its favourites: the screen merges them in
        saveFavourites("Clay");
        View root = activity.getWindow().getDecorView();
        findText(root, "Explore").performClick();
        // Before idle() the cached categories are on screen, and the second one's banner has a
        // two-colour gradient.
        View banner = (View) findText(root, "One").getParent();
        assertArrayEquals(new int[]{0xFF24C6DC, 0xFF514A9D}, ((GradientDrawable) banner.getBackground()).getColors());
        // The keyword list is built from the cached data as well, again without its first entry.
        assertEquals(List.of("One"), MainActivity.keywordList);

        // After idle() the changed reply replaces the cached banners and is saved as the new JSON.
        idle();
        assertNull(findText(root, "Cached"));
        assertNotNull(findText(root, "Top"));
        assertNotNull(findText(root, "Knitting"));
        assertEquals(reply, new DataStore(context()).getJson());
        assertEquals(List.of("Origami", "Knitting"), MainActivity.keywordList);
        // The favourite stored after start is merged into the data store under its upper-cased
        // name and stays in favslist.
        assertTrue(activity.apiClient.dataStore.containsItem("CLAY"));
        assertTrue(prefs().getString("favslist", "").contains("Clay"));
    }

    /** A favourite whose upper-cased name is already stored is not added again; a new one is. */
    @Test
    public void favouriteMergeKeysByUpperCasedName() {
        saveFavourites("Clay");
        MainActivity activity = start();
        // "clay" matches the stored "Clay" once upper-cased, so only Paint is added: two items,
        // the first keeping its spelling, and the saved store holds both.
        saveFavourites("clay", "Paint");
        server.reply(CATEGORIES, categories("Top"));
        click(activity.getWindow().getDecorView(), "Explore");
        DataStore store = activity.apiClient.dataStore;
        assertEquals(2, store.getItems().size());
        assertEquals("Clay", store.getItems().get(0).getName());
        assertTrue(store.containsItem("PAINT"));
        assertEquals(2, new DataStore(context()).getItems().size());
    }

    /** Fifteen banners take one column; past fifteen two, every third full width. An empty reply changes nothing. */
    @Test
    public void bannerLayoutPastFifteen() {
        // Sixteen names, of which the first fifteen are cached, so the first drawing uses one
        // column.
        String[] sixteen = new String[16];
        for (int i = 0; i < 16; i++) sixteen[i] = "C" + i;
        new DataStore(context()).saveJson(categories(Arrays.copyOf(sixteen, 15)), "main");
        server.reply(CATEGORIES, categories(sixteen));
        MainActivity activity = start();
        findText(activity.getWindow().getDecorView(), "Explore").performClick();
        RecyclerView list = activity.findViewById(R.id.recyclerView);
        assertEquals(1, ((GridLayoutManager) list.getLayoutManager()).getSpanCount());
        idle();
        GridLayoutManager grid = (GridLayoutManager) list.getLayoutManager();
        // The sixteen-item reply switches to two spans: positions 0 and 3 take both spans and 1
        // and 2 one each, so every third item is full width.
        assertEquals(2, grid.getSpanCount());
        assertEquals(Arrays.asList(2, 1, 1, 2), Arrays.asList(grid.getSpanSizeLookup().getSpanSize(0),
                grid.getSpanSizeLookup().getSpanSize(1), grid.getSpanSizeLookup().getSpanSize(2),
                grid.getSpanSizeLookup().getSpanSize(3)));

        // jsonLoaded false with an empty reply: going back to Explore keeps the stored JSON and
        // still draws C15.
        HomeBannerFragment.jsonLoaded = false;
        server.reply(CATEGORIES, "[]");
        click(activity.getWindow().getDecorView(), "Home");
        click(activity.getWindow().getDecorView(), "Explore");
        assertEquals(categories(sixteen), new DataStore(context()).getJson());
        assertNotNull(findText(activity.getWindow().getDecorView(), "C15"));
    }

    /** Offline, the banners wait behind a dialog: Retry offline asks again, Retry online shows them, Cancel finishes. */
    @Test
    public void exploreOfflineDialog() {
        server.reply(CATEGORIES, categories("Top", "Origami"));
        MainActivity activity = start();
        View root = activity.getWindow().getDecorView();
        // Offline after start, so the first Explore visit meets the dialog.
        offline();
        click(root, "Explore");
        AlertDialog first = ShadowAlertDialog.getLatestAlertDialog();
        press(first, AlertDialog.BUTTON_POSITIVE);
        AlertDialog second = ShadowAlertDialog.getLatestAlertDialog();
        assertNotSame(first, second);
        assertNull(findText(root, "Origami"));
        online();
        press(second, AlertDialog.BUTTON_POSITIVE);
        // Retry online draws the reply's banners.
        assertNotNull(findText(root, "Origami"));

        // offline again: Home's dialog Cancel reopens Explore, whose dialog Cancel finishes
        offline();
        click(root, "Home");
        press(ShadowAlertDialog.getLatestAlertDialog(), AlertDialog.BUTTON_NEGATIVE);
        press(ShadowAlertDialog.getLatestAlertDialog(), AlertDialog.BUTTON_NEGATIVE);
        assertTrue(activity.isFinishing());
    }

    /** Explore's search button opens the keyword list; typing narrows it case-insensitively; no match shows the text. */
    @Test
    public void searchFiltersKeywords() {
        // Top comes first and is left out of the keywords; the other three fill the search list.
        server.reply(CATEGORIES, categories("Top", "Origami", "Paper Crafts", "Knitting"));
        MainActivity main = start();
        click(main.getWindow().getDecorView(), "Explore");
        // Explore's search button starts SecondMainActivity, and that intent builds the search
        // screen as the app would.
        main.findViewById(R.id.main_fab_voice).performClick();
        Intent intent = shadowOf(main).getNextStartedActivity();
        SecondMainActivity activity = Robolectric.buildActivity(SecondMainActivity.class, intent).setup().get();
        View root = activity.getWindow().getDecorView();
        assertNotNull(findText(root, "Origami"));
        assertNotNull(findText(root, "Knitting"));

        EditText box = activity.findViewById(R.id.search_box);
        // setText filters at once; "cRAFT" keeps only Paper Crafts, matched regardless of case.
        box.setText("cRAFT");
        assertNotNull(findText(root, "Paper Crafts"));
        assertNull(findText(root, "Origami"));
        assertFalse(activity.findViewById(R.id.noresults).isShown());
        // No match hides every keyword and shows the noresults view.
        box.setText("zzz");
        assertNull(findText(root, "Paper Crafts"));
        assertTrue(activity.findViewById(R.id.noresults).isShown());
    }

    /** Groups and apps from the cached JSON; the reply is cached but not drawn; a tap opens the group's page. */
    @Test
    public void appsShowCachedGroups() {
        // The cached group has an id, name, description, image and two apps; the reply holds a
        // different group.
        prefs().edit().putString("groupingDatas", groups("{\"id\":\"1\",\"name\":\"Crafts\",\"shortDescription\":"
                + "\"Make things\",\"imageUrl\":\"a.png\",\"apps\":[{\"name\":\"Fold\"},{\"name\":\"Clay\"}]}")).commit();
        String reply = groups("{\"name\":\"Beauty\"}");
        server.reply(APPS, reply);
        MainActivity activity = start();
        View root = activity.getWindow().getDecorView();
        click(root, "Apps");
        assertNotNull(findText(root, "Make things"));
        assertNotNull(findText(root, "Fold"));
        assertNotNull(findText(root, "Clay"));
        // Drawn from the cache only: the reply's group is absent, yet the reply has replaced
        // groupingDatas.
        assertNull(findText(root, "Beauty"));
        assertEquals(reply, prefs().getString("groupingDatas", null));

        ((View) findText(root, "Crafts").getParent()).performClick();
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(OtherAppsActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("Crafts", next.getStringExtra("appName"));
        OtherAppsActivity page = Robolectric.buildActivity(OtherAppsActivity.class, next).setup().get();
        String url = shadowOf((WebView) page.findViewById(R.id.newHome_webView)).getLastLoadedUrl();
        assertEquals("Crafts", Uri.parse(url).getQueryParameter("appname"));
    }

    /** With nothing cached the reply is drawn; missing fields stay empty, a group without apps after one with apps lists none. */
    @Test
    public void appsDrawReplyWhenNothingCachedWithMissingFields() {
        // Two groups: Beauty with one app that has only a colour, and one with only a description
        // and no name or apps.
        server.reply(APPS, groups("{\"name\":\"Beauty\",\"apps\":[{\"color\":\"#fff\"}]},{\"shortDescription\":\"No name\"}"));
        MainActivity activity = start();
        View root = activity.getWindow().getDecorView();
        click(root, "Apps");
        RecyclerView list = activity.findViewById(R.id.groupingRecyclerView);
        assertEquals(2, list.getAdapter().getItemCount());
        View first = (View) findText(root, "Beauty").getParent();
        View second = (View) findText(root, "No name").getParent();
        // A missing name is drawn as empty text.
        assertEquals("", ((TextView) second.findViewById(R.id.own1_group_name)).getText().toString());
        assertEquals(1, ((ViewGroup) first.findViewById(R.id.own1_group_apps)).getChildCount());
        // The first row gets one app view; the second row, drawn after it, gets none.
        assertEquals(0, ((ViewGroup) second.findViewById(R.id.own1_group_apps)).getChildCount());
    }

    /** The bundled page with params, the app name and, at night, dark. */
    @Test
    public void otherAppsLoadsThePageOfTheApp() {
        // With night mode yes, dark follows appname in the URL.
        AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_YES);
        OtherAppsActivity activity = otherApps();
        assertEquals(PAGE + params() + "&appname=Crafts&dark",
                shadowOf((WebView) activity.findViewById(R.id.newHome_webView)).getLastLoadedUrl());
    }

    /** Offline: Retry offline asks again, Retry online loads the page; Cancel finishes. */
    @Test
    public void otherAppsOfflineDialog() {
        offline();
        OtherAppsActivity activity = otherApps();
        WebView web = activity.findViewById(R.id.newHome_webView);
        AlertDialog first = ShadowAlertDialog.getLatestAlertDialog();
        // Retry offline gives a new dialog and loads nothing.
        press(first, AlertDialog.BUTTON_POSITIVE);
        AlertDialog second = ShadowAlertDialog.getLatestAlertDialog();
        assertNotSame(first, second);
        assertNull(shadowOf(web).getLastLoadedUrl());
        online();
        press(second, AlertDialog.BUTTON_POSITIVE);
        // Online, Retry loads the page with appname and no dark, because night mode here follows
        // the system.
        assertEquals(PAGE + params() + "&appname=Crafts", shadowOf(web).getLastLoadedUrl());
        assertFalse(activity.isFinishing());

        offline();
        // A second screen started offline; its Cancel finishes it.
        OtherAppsActivity other = otherApps();
        press(ShadowAlertDialog.getLatestAlertDialog(), AlertDialog.BUTTON_NEGATIVE);
        assertTrue(other.isFinishing());
    }

    /**
     * setup() and idle() together, so startup replies and dialogs are handled before the caller
     * checks.
     */
    private static MainActivity start() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        idle();
        return activity;
    }

    private static OtherAppsActivity otherApps() {
        Intent intent = new Intent(context(), OtherAppsActivity.class).putExtra("appName", "Crafts");
        OtherAppsActivity activity = Robolectric.buildActivity(OtherAppsActivity.class, intent).setup().get();
        idle();
        return activity;
    }

    /**
     * The package comes from the context and lang is always expected as en.
     */
    private static String params() {
        return "?package=" + context().getPackageName() + "&versionCode=" + ApiClient.versionCode + "&lang=en";
    }

    private static void press(AlertDialog dialog, int button) {
        // idle() after the click lets whatever the button started settle before the next check.
        dialog.getButton(button).performClick();
        idle();
    }

    private static void online() {
        ConnectivityManager cm = (ConnectivityManager) context().getSystemService(Context.CONNECTIVITY_SERVICE);
        // Makes a connected Wi-Fi network active, undoing offline() for the next connectivity
        // check.
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
    }

    private static void saveFavourites(String... names) {
        // Only titles are set; Gson writes the list into favslist, the preference Explore's
        // favourite merge reads.
        List<BannerItem> items = new ArrayList<>();
        for (String name : names) {
            BannerItem item = new BannerItem();
            item.setTitle(name);
            items.add(item);
        }
        prefs().edit().putString("favslist", new Gson().toJson(items)).commit();
    }

    private static String categories(String... names) {
        StringBuilder json = new StringBuilder();
        for (String name : names) {
            // Each category gets a fixed imgurl; "[" is written only before the first item, so
            // with no names only "]" comes back.
            json.append(json.length() == 0 ? "[" : ",").append("{\"category\":\"").append(name)
                    .append("\",\"imgurl\":\"a.png\"}");
        }
        return json.append("]").toString();
    }

    private static String groups(String groups) {
        // Wraps the given group objects as the home.groups array that the apps reply and
        // groupingDatas use.
        return "{\"home\":{\"groups\":[" + groups + "]}}";
    }
}
