/*
 * Stores a video streak count of 3 in preferences, opens StreakActivity through its full setup and
 * checks that the window shows the count as "Video streak: 3 days".
 */
package com.ixnonor.crafts.fragment;

import static com.ixnonor.crafts.TestSupport.findText;
import static com.ixnonor.crafts.TestSupport.idle;
import static com.ixnonor.crafts.TestSupport.prefs;
import static org.junit.Assert.assertNotNull;

import com.ixnonor.crafts.fragment.streak.StreakActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class StreakActivityTest {

    /** The streak screen shows the stored count. */
    @Test
    public void showsTheStoredStreakCount() {
        // The count is stored before the activity is built, so it is already there when setup
        // creates the screen.
        prefs().edit().putInt("VideoStreakCount", 3).commit();
        StreakActivity activity = Robolectric.buildActivity(StreakActivity.class).setup().get();
        // Lets work the activity posted to the main looper run before the text is searched.
        idle();
        assertNotNull(findText(activity.getWindow().getDecorView(), "Video streak: 3 days"));
    }
}
