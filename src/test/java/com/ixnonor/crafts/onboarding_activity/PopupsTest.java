/*
 * Robolectric tests for two popups. AdsPopupDialog is shown over a PopupFragment already on
 * screen: Continue must record "adsFinishPopupShown", remove that fragment, call the listener once
 * and close itself, and even setting a dismiss listener records the flag. LoginPopupDialog, hosted
 * by NewAIActivity with a CommunityFragment added, must start NewLoginActivity for sign-in and let
 * Back finish the host activity while the dialog stays up.
 */
package com.ixnonor.crafts.onboarding_activity;

import static com.ixnonor.crafts.TestSupport.click;
import static com.ixnonor.crafts.TestSupport.findText;
import static com.ixnonor.crafts.TestSupport.idle;
import static com.ixnonor.crafts.TestSupport.prefs;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;

import com.ixnonor.crafts.fragment.community.CommunityFragment;
import com.ixnonor.crafts.fragment.newAI.NewAIActivity;
import com.ixnonor.crafts.fragment.newAI.NewLoginActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import app.login.LoginPopupDialog;
import comics.manga.reviews.toon.R;

@RunWith(RobolectricTestRunner.class)
public class PopupsTest {

    /** Continue records the flag, closes the purchase popup, tells the listener and closes. */
    @Test
    public void adsPopupContinueClosesAll() {
        OnBoardingMainActivity a = Robolectric.buildActivity(OnBoardingMainActivity.class).setup().get();
        // The purchase popup is shown first, so the dialog has a fragment to close.
        PopupFragment popup = new PopupFragment();
        popup.show(a.getSupportFragmentManager(), "popup");
        int[] told = {0};
        // The one-slot array works as a counter the lambda can change, since a lambda can only
        // capture effectively final locals.
        AdsPopupDialog dialog = new AdsPopupDialog(a, a, 1080, () -> told[0]++, popup);
        dialog.show();
        idle();
        View root = dialog.getWindow().getDecorView();
        assertTrue(dialog.isShowing() && popup.getDialog().isShowing());
        assertNotNull(findText(root, "Ads removed"));
        // Showing the dialog alone does not record the flag.
        assertFalse(prefs().getBoolean("adsFinishPopupShown", false));

        click(root, "Continue");
        assertTrue(prefs().getBoolean("adsFinishPopupShown", false));
        assertFalse(popup.isAdded());
        assertEquals(1, told[0]);
        assertFalse(dialog.isShowing());
    }

    @Test
    public void settingADismissListenerRecordsTheFlag() {
        OnBoardingMainActivity a = Robolectric.buildActivity(OnBoardingMainActivity.class).setup().get();
        // Neither show() nor a listener or popup is needed: just setting a dismiss listener writes
        // the flag.
        new AdsPopupDialog(a, a, 1080, null, null).setOnDismissListener(d -> { });
        assertTrue(prefs().getBoolean("adsFinishPopupShown", false));
    }

    /** Sign in reaches CommunityFragment.signIn (the sign-in screen); Back reaches the activity. */
    @Test
    public void loginPopupSignsInAndPassesBack() {
        NewAIActivity a = Robolectric.buildActivity(NewAIActivity.class).setup().get();
        CommunityFragment community = new CommunityFragment();
        // commit() is asynchronous; the idle() after show() runs it before any click.
        a.getSupportFragmentManager().beginTransaction().add(community, "community").commit();
        LoginPopupDialog dialog = new LoginPopupDialog(a, a, 1080, community);
        dialog.show();
        idle();

        // The click goes through the community fragment, but the start is recorded on the host
        // activity, whose queue is read next.
        dialog.findViewById(R.id.signInButton).performClick();
        Intent signIn = shadowOf(a).getNextStartedActivity();
        assertEquals(NewLoginActivity.class.getName(), signIn.getComponent().getClassName());
        assertEquals("signIn", signIn.getStringExtra("dataAction"));
        assertFalse(a.isFinishing());

        // Both key-down and key-up are sent. The test expects the dialog to stay open and Back to
        // reach the activity, which finishes.
        dialog.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        dialog.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        assertTrue(dialog.isShowing());
        assertTrue(a.isFinishing());
    }
}
