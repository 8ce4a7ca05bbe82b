/*
 * Robolectric tests that open MainActivity, switch to its Settings tab and check what each card
 * does. They watch three things: the queue of activities the shadow recorded as started, the
 * shared preferences and the label texts. openSettings builds a fresh activity for each check, so
 * preferences written before it are read at creation. It also empties the started-activity queue,
 * which then holds only what the test's own taps start. next pops that queue in order, so every
 * tap that starts a screen must be matched by exactly one pop. AppCompatDelegate's night mode is
 * static and outlives a test, so tearDown resets it.
 */
package com.ixnonor.crafts.fragment.settings;

import static com.ixnonor.crafts.TestSupport.click;
import static com.ixnonor.crafts.TestSupport.context;
import static com.ixnonor.crafts.TestSupport.findText;
import static com.ixnonor.crafts.TestSupport.idle;
import static com.ixnonor.crafts.TestSupport.prefs;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatDelegate;

import com.ixnonor.crafts.FakeServer;
import com.ixnonor.crafts.activity.MainActivity;
import com.ixnonor.crafts.activity.SignupActivity;
import com.ixnonor.crafts.fragment.favorite.FavoriteActivity;
import com.ixnonor.crafts.fragment.lanugage.LanguageActivity;
import com.ixnonor.crafts.fragment.newAI.NewLoginActivity;
import com.ixnonor.crafts.onboarding_activity.OnBoardingMainActivity;
import com.ixnonor.crafts.onboarding_activity.PrivacyAndTerms;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import comics.manga.reviews.toon.R;

@RunWith(RobolectricTestRunner.class)
public class SettingsFragmentTest {

    /**
     * The store page link that the share text must carry and that the rate card falls back to when
     * no store app answers.
     */
    private static final String STORE = "https://play.google.com/store/apps/details?id=comics.manga.reviews.toon";

    @Before
    public void setUp() throws Exception {
        // Runs before each test, so it is in place before any activity is built.
        FakeServer.install();
    }

    @After
    public void tearDown() {
        // -1 is AppCompatDelegate.MODE_NIGHT_FOLLOW_SYSTEM; the theme tests change this
        // process-wide value, and resetting it lets the next test start from "Auto".
        AppCompatDelegate.setDefaultNightMode(-1);
    }

    /** The Settings tab's version label and each card's screen or link. */
    @Test
    public void eachCardOpensItsTarget() {
        MainActivity a = openSettings();
        View root = a.getWindow().getDecorView();
        assertNotNull(findText(root, "Version 1.0"));

        tap(root, "Tell a friend");
        // Sharing goes through a chooser, so the actual share intent is the chooser's
        // EXTRA_INTENT, and its EXTRA_TEXT is checked against STORE.
        Intent chooser = shadowOf(a).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        assertEquals(STORE, chooser.<Intent>getParcelableExtra(Intent.EXTRA_INTENT).getStringExtra(Intent.EXTRA_TEXT));
        tap(root, "Privacy policy");
        // The privacy and terms cards open the same PrivacyAndTerms screen and differ only by an
        // extra whose key and value are the same word.
        assertEquals("privacy", next(a, PrivacyAndTerms.class).getStringExtra("privacy"));
        tap(root, "Terms of use");
        assertEquals("termsofuse", next(a, PrivacyAndTerms.class).getStringExtra("termsofuse"));
        tap(root, "Rate the app");
        // Robolectric does not check here whether anything resolves an intent, so the market: link
        // is recorded as started without any fallback.
        assertEquals("market://details?id=comics.manga.reviews.toon", shadowOf(a).getNextStartedActivity().getDataString());
        tap(root, "More apps");
        assertEquals("https://play.google.com/store/apps/developer?id=Example+Studio", shadowOf(a).getNextStartedActivity().getDataString());
        tap(root, "Remove ads");
        // Remove ads and Change preferences both open OnBoardingMainActivity and are told apart
        // only by their extra.
        assertEquals("fromCardView", next(a, OnBoardingMainActivity.class).getStringExtra("fromCardView"));
        tap(root, "Change preferences");
        assertEquals("changePrefs", next(a, OnBoardingMainActivity.class).getStringExtra("changePrefs"));
        tap(root, "Favorites");
        next(a, FavoriteActivity.class);
        tap(root, "Request a new category");
        next(a, SignupActivity.class);
    }

    @Test
    public void rateOpensTheWebPageWhenNoStoreAppAnswers() {
        MainActivity a = openSettings();
        // From here on, starting an intent that no activity resolves throws
        // ActivityNotFoundException. Only the https store link is registered below, so the market:
        // link fails and the card must fall back to STORE and show the review toast.
        shadowOf(a.getApplication()).checkActivities(true);
        ResolveInfo browser = new ResolveInfo();
        browser.activityInfo = new ActivityInfo();
        browser.activityInfo.packageName = "browser";
        browser.activityInfo.name = "Browser";
        // The registered intent carries the view action and the exact STORE URI, the same pair the
        // fallback intent must have.
        shadowOf(a.getPackageManager()).addResolveInfoForIntent(new Intent(Intent.ACTION_VIEW, Uri.parse(STORE)), browser);

        tap(a.getWindow().getDecorView(), "Rate the app");
        assertEquals(STORE, shadowOf(a).getNextStartedActivity().getDataString());
        assertEquals("Please add review in Google Play.", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void languageCardOnlyWithMultipleLanguages() {
        // With no "multiplelanguages" flag stored, the language card is GONE.
        assertEquals(View.GONE, openSettings().findViewById(R.id.changelanguage).getVisibility());

        // The second openSettings builds a new activity, which reads the flag when it is created
        // and shows the card.
        prefs().edit().putBoolean("multiplelanguages", true).apply();
        MainActivity a = openSettings();
        tap(a.getWindow().getDecorView(), "Change language");
        next(a, LanguageActivity.class);
    }

    @Test
    public void notificationsFlipWithPermission() {
        shadowOf((Application) context()).grantPermissions(Manifest.permission.POST_NOTIFICATIONS);
        prefs().edit().putBoolean("NotifyPermissionAsked", true).apply();
        MainActivity a = openSettings();
        TextView label = a.findViewById(R.id.autoMayarrow);
        // Starts "On" even though "notification" was never stored: the permission is granted and
        // it has already been asked for.
        assertEquals("On", label.getText().toString());

        a.findViewById(R.id.autoMay).performClick();
        assertEquals("Off", label.getText().toString());
        // The getBoolean defaults are the opposite of the expected value, so the assertion fails
        // unless the click wrote the key.
        assertFalse(prefs().getBoolean("notification", true));
        a.findViewById(R.id.autoMay).performClick();
        assertEquals("On", label.getText().toString());
        assertTrue(prefs().getBoolean("notification", false));
        // Flipping the switch while permission is held leaves "NotifyPermissionAsked" as it was.
        assertTrue(prefs().getBoolean("NotifyPermissionAsked", false));
    }

    @Test
    public void withoutPermissionNotificationsReadOff() {
        // Stores "notification" as true, but no POST_NOTIFICATIONS permission is granted.
        prefs().edit().putBoolean("notification", true).putBoolean("NotifyPermissionAsked", true).apply();
        MainActivity a = openSettings();
        TextView label = a.findViewById(R.id.autoMayarrow);
        // Without the permission the stored true is overridden: the label reads "Off" and the
        // preference is rewritten to false while the screen opens.
        assertEquals("Off", label.getText().toString());
        assertFalse(prefs().getBoolean("notification", true));

        a.findViewById(R.id.autoMay).performClick();
        assertEquals("On", label.getText().toString());
        assertTrue(prefs().getBoolean("notification", false));
        // With a default of true, this passes only if the click stored "NotifyPermissionAsked" as
        // false.
        assertFalse(prefs().getBoolean("NotifyPermissionAsked", true));
    }

    /** Each of the four purchase flags alone makes a premium user: ads card locked, theme unlocked. */
    @Test
    public void anyPurchaseFlagMakesPremium() {
        // clear() runs on each pass, so exactly one purchase flag is set. "themeOfApp" 2 makes the
        // theme label start at "Dark".
        for (String flag : new String[]{"purchased", "monthlySubscribed", "sixMonthSubscribed", "ConsumablePremiumFullApp"}) {
            prefs().edit().clear().putBoolean(flag, true).putInt("themeOfApp", 2).apply();
            MainActivity a = openSettings();
            assertEquals(flag, "Premium user", text(a, R.id.RemoveAdsText));
            // For a premium user the Remove ads card is disabled and its arrow is hidden.
            assertFalse(a.findViewById(R.id.RemoveAds).isEnabled());
            assertEquals(View.GONE, a.findViewById(R.id.RemoveAdsarrow).getVisibility());
            assertEquals("Dark", text(a, R.id.darkThemearrow));
            // From Dark, one click moves to Light, the next step of the Auto, Dark, Light cycle.
            a.findViewById(R.id.darkTheme).performClick();
            assertEquals(flag, "Light", text(a, R.id.darkThemearrow));
        }
    }

    @Test
    public void themeCyclesAutoDarkLight() {
        prefs().edit().putBoolean("purchased", true).apply();
        MainActivity a = openSettings();
        assertEquals("Auto", text(a, R.id.darkThemearrow));
        String[] labels = {"Dark", "Light", "Auto"};
        int[] modes = {2, 1, -1};
        // Trace from Auto: the first click gives "Dark", mode 2 (night yes); the second gives
        // "Light", 1 (night no); the third gives "Auto", -1 (follow system). Each click sets the
        // static night mode and the stored "themeOfApp" to the same value.
        for (int i = 0; i < 3; i++) {
            a.findViewById(R.id.darkTheme).performClick();
            assertEquals(labels[i], text(a, R.id.darkThemearrow));
            assertEquals(modes[i], AppCompatDelegate.getDefaultNightMode());
            assertEquals(modes[i], prefs().getInt("themeOfApp", 0));
        }
    }

    /** The open app takes the chosen theme: the Home tab opened next, in the same activity, is dark. */
    @Test
    public void darkReachesTheOpenApp() {
        prefs().edit().putBoolean("purchased", true).apply();
        MainActivity a = openSettings();
        a.findViewById(R.id.darkTheme).performClick();
        // The Home tab is opened in the same activity without recreating it. A URL ending in
        // "&dark" shows the home page took the theme just chosen.
        click(a.getWindow().getDecorView(), "Home");
        idle();
        assertTrue(shadowOf((WebView) a.findViewById(R.id.newHome_webView)).getLastLoadedUrl().endsWith("&dark"));
    }

    @Test
    public void othersGetThePremiumDialog() {
        // With no purchase flag the card reads "Remove ads", and a theme click must show the
        // premium dialog instead of cycling.
        MainActivity a = openSettings();
        assertEquals("Remove ads", text(a, R.id.RemoveAdsText));
        a.findViewById(R.id.darkTheme).performClick();
        idle();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(dialog.isShowing());
        assertEquals("You discovered a premium feature", shadowOf(dialog).getTitle().toString());
        assertEquals("Auto", text(a, R.id.darkThemearrow));
        assertEquals(-1, AppCompatDelegate.getDefaultNightMode());
        // A refused theme change writes nothing, so the key is absent and not just left at its old
        // value.
        assertFalse(prefs().contains("themeOfApp"));

        // The dialog's positive button closes it and opens the purchase onboarding with the same
        // extra as the Remove ads card; the theme stays "Auto".
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
        assertFalse(dialog.isShowing());
        assertEquals("fromCardView", next(a, OnBoardingMainActivity.class).getStringExtra("fromCardView"));
        assertEquals("Auto", text(a, R.id.darkThemearrow));
    }

    /** The (hidden) login card launches the sign-in; only OK results with the two statuses change it. */
    @Test
    public void loginResultStatusesSetTheLabel() {
        MainActivity a = openSettings();
        // The card is GONE, but performClick still runs its click listener.
        assertEquals(View.GONE, a.findViewById(R.id.cardLogin).getVisibility());
        assertEquals("Login / Sign up", text(a, R.id.cardLoginText));
        a.findViewById(R.id.cardLogin).performClick();
        Intent login = next(a, NewLoginActivity.class);
        assertEquals("signIn", login.getStringExtra("dataAction"));
        assertEquals("fromSettings", login.getStringExtra("fromWhichPage"));

        // Trace: an OK result with "signInSuccess" gives "Log out". A CANCELED "signOutSuccess"
        // and an OK "signUpFailed" both leave it. Only an OK "signOutSuccess" turns it back to
        // "Login / Sign up".
        result(a, login, Activity.RESULT_OK, "signInSuccess");
        assertEquals("Log out", text(a, R.id.cardLoginText));
        result(a, login, Activity.RESULT_CANCELED, "signOutSuccess");
        result(a, login, Activity.RESULT_OK, "signUpFailed");
        assertEquals("Log out", text(a, R.id.cardLoginText));
        result(a, login, Activity.RESULT_OK, "signOutSuccess");
        assertEquals("Login / Sign up", text(a, R.id.cardLoginText));
    }

    private static MainActivity openSettings() {
        // setup() takes the activity through create, start, resume and visible; idle() then runs
        // what startup posted.
        MainActivity a = Robolectric.buildActivity(MainActivity.class).setup().get();
        idle();
        click(a.getWindow().getDecorView(), "Settings");
        // Discards anything started during startup or by the tab switch.
        shadowOf(a).clearNextStartedActivities();
        return a;
    }

    /** Taps the card that holds the shown text, as a touch on the text reaches it. */
    private static void tap(View root, String text) {
        // findText gives the view holding the text. The loop climbs to the first clickable
        // ancestor, assuming the text or one of its parents is clickable.
        View view = findText(root, text);
        while (!view.isClickable()) view = (View) view.getParent();
        view.performClick();
        idle();
    }

    private static Intent next(Activity a, Class<?> target) {
        // Pops the oldest recorded start. If the queue is empty this gives null, and the
        // getComponent call then fails the test.
        Intent intent = shadowOf(a).getNextStartedActivity();
        assertEquals(target.getName(), intent.getComponent().getClassName());
        return intent;
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    private static void result(Activity a, Intent request, int code, String status) {
        // Robolectric matches the request against the activity's earlier startActivityForResult
        // calls, so it must be the intent the card actually started. The status travels in the
        // "status" extra.
        shadowOf(a).receiveResult(request, code, new Intent().putExtra("status", status));
        idle();
    }
}
