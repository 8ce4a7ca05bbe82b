/*
 * Robolectric tests for the PrivacyAndTerms web page. The expected URL is LEGAL plus "privacy.php"
 * or "terms.php" (chosen by the extra), then DEVICE with the stored language, then "apptitle".
 * When the device query is dropped, the title opens the query with "?" instead of "&". Offline,
 * the page shows a "No connection" dialog and loads nothing: Retry shows a new dialog, or loads
 * once a network is connected, and Cancel finishes the page. FakeServer is installed before each
 * test.
 */
package com.ixnonor.crafts.onboarding_activity;

import static com.ixnonor.crafts.TestSupport.click;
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
import android.view.View;
import android.webkit.WebView;

import com.ixnonor.crafts.FakeServer;
import com.ixnonor.crafts.activity.MainActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowNetworkInfo;

import comics.manga.reviews.toon.R;

@RunWith(RobolectricTestRunner.class)
public class PrivacyAndTermsTest {

    /**
     * Base of every expected legal URL; the page file name follows it.
     */
    private static final String LEGAL = "https://legal.example/wellness/";
    /**
     * Device query; the language code follows "lang=".
     */
    private static final String DEVICE = "?package=comics.manga.reviews.toon&versionCode=1&lang=";

    @Before
    public void setUp() throws Exception {
        FakeServer.install();
    }

    /** The Settings privacy card opens the privacy page with the device query and the app title. */
    @Test
    public void privacyCardLoadsThePolicy() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        idle();
        click(main.getWindow().getDecorView(), "Settings");
        shadowOf(main).clearNextStartedActivities();
        main.findViewById(R.id.privacyPolicy).performClick();

        // The page is built from the very intent the Settings card started, so it gets exactly the
        // card's extras.
        PrivacyAndTerms page = Robolectric.buildActivity(PrivacyAndTerms.class, shadowOf(main).getNextStartedActivity()).setup().get();
        // With no "languageset" stored the language is "en".
        assertEquals(LEGAL + "privacy.php" + DEVICE + "en&apptitle=Toon Reviews", loaded(page));
    }

    /** Terms carry the stored language; without a device query (its store unreadable) the title opens the query. */
    @Test
    public void termsUrlWithAndWithoutTheDeviceQuery() {
        prefs().edit().putString("languageset", "fr").apply();
        // "languageset" "fr" becomes lang=fr in the query.
        assertEquals(LEGAL + "terms.php" + DEVICE + "fr&apptitle=Toon Reviews", loaded(open("termsofuse")));

        // An unreadable "favslist" value makes the page drop the device query, so "apptitle" is
        // joined with "?", giving terms.php?apptitle=Toon Reviews.
        prefs().edit().putString("favslist", "{broken").apply();
        assertEquals(LEGAL + "terms.php?apptitle=Toon Reviews", loaded(open("termsofuse")));
        assertEquals(LEGAL + "privacy.php?apptitle=Toon Reviews", loaded(open("privacy")));
    }

    /** Offline: the retry dialog; Retry offline asks again, Retry online loads, Cancel closes the page. */
    @Test
    public void offlineShowsTheRetryDialog() {
        offline();
        PrivacyAndTerms page = open("privacy");
        AlertDialog first = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(first.isShowing());
        assertEquals("No connection", shadowOf(first).getTitle().toString());
        // The WebView's last loaded URL stays null because nothing was loaded.
        assertNull(loaded(page));

        // Retry while still offline must open a second dialog, not reuse the first.
        button(first, AlertDialog.BUTTON_POSITIVE);
        AlertDialog second = ShadowAlertDialog.getLatestAlertDialog();
        assertNotSame(first, second);
        assertTrue(second.isShowing());
        assertNull(loaded(page));

        ConnectivityManager cm = (ConnectivityManager) context().getSystemService(Context.CONNECTIVITY_SERVICE);
        // Marks an active Wi-Fi network as connected, so the next Retry loads the page and leaves
        // it open.
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        button(second, AlertDialog.BUTTON_POSITIVE);
        assertEquals(LEGAL + "privacy.php" + DEVICE + "en&apptitle=Toon Reviews", loaded(page));
        assertFalse(page.isFinishing());

        offline();
        page = open("termsofuse");
        // Cancel on the offline dialog finishes the page without loading anything.
        button(ShadowAlertDialog.getLatestAlertDialog(), AlertDialog.BUTTON_NEGATIVE);
        assertTrue(page.isFinishing());
        assertNull(loaded(page));
    }

    private static PrivacyAndTerms open(String extra) {
        // The extra's key and value are the same word, as the Settings cards send them.
        Intent intent = new Intent(context(), PrivacyAndTerms.class).putExtra(extra, extra);
        PrivacyAndTerms page = Robolectric.buildActivity(PrivacyAndTerms.class, intent).setup().get();
        idle();
        return page;
    }

    private static String loaded(PrivacyAndTerms page) {
        // Null until the page calls loadUrl on its WebView.
        return shadowOf((WebView) page.findViewById(R.id.privacyandtermsWebview)).getLastLoadedUrl();
    }

    private static void button(AlertDialog dialog, int which) {
        View button = dialog.getButton(which);
        // idle() runs whatever the button's click posts, such as showing the next dialog or
        // loading the page.
        button.performClick();
        idle();
    }
}
