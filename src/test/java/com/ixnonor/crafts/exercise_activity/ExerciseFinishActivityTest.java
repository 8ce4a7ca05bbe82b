/*
 * Robolectric tests check the workout finish screen. On creation it records the pack and day into
 * the finishedData JSON in preferences. It shows calories, time and week ticks taken from
 * preferences, starts confetti and applause, and later plays a day-end sound. Done and Share are
 * its actions. setUp gives every MediaPlayer a 1000 ms length and collects each new player's
 * shadow in creation order. finish() builds the activity with a pack_name extra, and text() and
 * assertTicks() read the resulting views.
 */
package com.ixnonor.crafts.exercise_activity;

import static com.ixnonor.crafts.TestSupport.context;
import static com.ixnonor.crafts.TestSupport.idle;
import static com.ixnonor.crafts.TestSupport.prefs;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.TextView;

import com.ixnonor.crafts.activity.MainActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowMediaPlayer.State;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.TimeUnit;

import comics.manga.reviews.toon.R;

@RunWith(RobolectricTestRunner.class)
public class ExerciseFinishActivityTest {

    /**
     * The list is filled by the create listener in creation order; index 0 is the applause player.
     */
    private final List<ShadowMediaPlayer> players = new ArrayList<>();

    @Before
    public void setUp() {
        // Every data source reports a 1000 ms duration with no preparation delay, so players
        // prepare at once.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(1000, 0));
        ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(shadow));
    }

    /** The day is recorded; totals, ticks, week label, konfetti, applause then a day-end sound; Done goes home. */
    @Test
    public void finishScreenRecordsDayAndCelebrates() throws Exception {
        // The stored values drive the expected results: 42.6 calories shows as 43, 125 s shows as
        // 2 whole minutes, and day 3 gives week 1 with three ticks.
        prefs().edit().putInt("dateClicked", 3).putLong("totalWorkoutTime", 125).putFloat("metValueSum", 42.6f).apply();
        ExerciseFinishActivity activity = finish("Abs");

        // With no earlier finishedData, the list holds only this pack and day.
        assertEquals("[{\"finishCatName\":\"Abs\",\"finishDay\":3}]", prefs().getString("finishedData", ""));
        assertEquals("43", text(activity, R.id.caloriesBurned));
        assertEquals("2", text(activity, R.id.totalWorkoutTime));
        assertEquals("Abs week 1", text(activity, R.id.textViewPack));
        assertTicks(activity, 3);
        assertTrue(activity.konfettiView.isActive());

        assertEquals(R.raw.applause, players.get(0).getSourceResId());
        assertEquals(State.STARTED, players.get(0).getState());
        // activity.player holds the day-end sound, which is prepared but not yet started while the
        // applause plays.
        ShadowMediaPlayer dayEnd = shadowOf(activity.player);
        assertTrue(Arrays.asList(R.raw.day_end1, R.raw.day_end2, R.raw.day_end3).contains(dayEnd.getSourceResId()));
        assertEquals(State.PREPARED, dayEnd.getState());
        // Advancing 6300 ms of looper time lets the delayed start of the day-end sound run.
        ShadowLooper.idleMainLooper(6300, TimeUnit.MILLISECONDS);
        assertEquals(State.STARTED, dayEnd.getState());

        activity.findViewById(R.id.doneCardView).performClick();
        Intent home = shadowOf(activity).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), home.getComponent().getClassName());
        // CLEAR_TOP together with SINGLE_TOP returns to an existing MainActivity rather than
        // stacking a new one.
        assertEquals(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP, home.getFlags());
    }

    /** Share needs no storage permission: the screen goes to the external cache and the chooser gets its URI. */
    @Test
    public void shareSendsScreenshot() {
        ExerciseFinishActivity activity = finish("Abs");
        View share = activity.findViewById(R.id.shareCardView);
        share.performClick();
        // No permission is requested, because the capture is written under the app's external
        // cache directory.
        assertNull(shadowOf(activity).getLastRequestedPermission());
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Uri.parse("content://comics.manga.reviews.toon.my.package.name.provider/my_images/Image_123.png"),
                send.getParcelableExtra(Intent.EXTRA_STREAM));
        // The PNG must really have been written, not just named in the intent.
        assertTrue(new File(activity.getExternalCacheDir(), "my_images/Image_123.png").length() > 0);
        assertTrue(share.isShown());
    }

    /** An older entry of the pack is replaced, not one of a pack whose name holds it; a later one is kept, and the ticks follow the highest day. */
    @Test
    public void olderEntryOfPackIsReplaced() {
        // "Abs Pro" contains "Abs" and must survive. The stored Abs day 2 is below the new day 4,
        // so it is dropped, and the new entry is appended at the end.
        prefs().edit().putInt("dateClicked", 4).putString("finishedData", "[{\"finishCatName\":\"Abs Pro\",\"finishDay\":2},"
                + "{\"finishCatName\":\"Abs\",\"finishDay\":2},{\"finishCatName\":\"Legs\",\"finishDay\":5}]").apply();
        finish("Abs");
        assertEquals("[{\"finishCatName\":\"Abs Pro\",\"finishDay\":2},{\"finishCatName\":\"Legs\",\"finishDay\":5},{\"finishCatName\":\"Abs\",\"finishDay\":4}]",
                prefs().getString("finishedData", ""));

        // Day 3 is below the stored Abs day 4, so both entries stay, and the ticks still follow
        // the highest day, 4.
        prefs().edit().putInt("dateClicked", 3).apply();
        ExerciseFinishActivity again = finish("Abs");
        assertTrue(prefs().getString("finishedData", "").endsWith(
                "{\"finishCatName\":\"Abs\",\"finishDay\":4},{\"finishCatName\":\"Abs\",\"finishDay\":3}]"));
        assertTicks(again, 4);
    }

    /** Days 8 to 14 are week 2; remainder r ticks days 1 to r, remainder 0 all seven. */
    @Test
    public void weekTicksFollowRemainder() {
        for (int r = 1; r <= 7; r++) {
            // finishedData is emptied each round, so the only Abs entry is the day being finished.
            // Days 8 to 14 give remainders 1 to 6 and then 0; day 14 gives 0, which must tick all
            // seven.
            prefs().edit().putString("finishedData", "").putInt("dateClicked", 7 + r).apply();
            ExerciseFinishActivity activity = finish("Abs");
            assertTicks(activity, r);
            assertEquals("Abs week 2", text(activity, R.id.textViewPack));
        }
    }

    /** Leaving the screen releases the day-end player and shuts the speech engine down. */
    @Test
    public void leavingReleasesSoundAndSpeech() {
        Intent intent = new Intent(context(), ExerciseFinishActivity.class).putExtra("pack_name", "Abs");
        ActivityController<ExerciseFinishActivity> controller = Robolectric.buildActivity(ExerciseFinishActivity.class, intent).setup();
        ExerciseFinishActivity activity = controller.get();
        // Only after destroy has the lifecycle released the day-end player; END is
        // ShadowMediaPlayer's state after release().
        controller.pause().stop().destroy();
        assertEquals(State.END, shadowOf(activity.player).getState());
        assertTrue(shadowOf(activity.tts).isShutdown());
    }

    /** Under a minute the time shows in seconds, else in whole minutes; outside English the totals hide. */
    @Test
    public void timeLabel() {
        // 59 stays in seconds and 60 becomes 1 Min. 125 becomes 2 Min, so minutes are truncated,
        // not rounded.
        long[] seconds = {59, 60, 125};
        String[] shown = {"59 Sec Total", "1 Min Total", "2 Min Total"};
        for (int i = 0; i < seconds.length; i++) {
            prefs().edit().putLong("totalWorkoutTime", seconds[i]).apply();
            ExerciseFinishActivity activity = finish("Abs");
            assertEquals(shown[i], text(activity, R.id.totalWorkoutTime) + " " + text(activity, R.id.minTotal));
            assertTrue(activity.findViewById(R.id.totalTimeLayout).isShown());
        }
        Locale english = Locale.getDefault();
        // Any non-English default hides both totals; French is one such case.
        Locale.setDefault(Locale.FRENCH);
        try {
            ExerciseFinishActivity activity = finish("Abs");
            assertEquals(View.GONE, activity.findViewById(R.id.totalTimeLayout).getVisibility());
            assertEquals(View.GONE, activity.findViewById(R.id.totalCalorieLayout).getVisibility());
        } finally {
            // The default locale is restored even if an assertion fails, so later tests keep
            // English.
            Locale.setDefault(english);
        }
    }

    private static ExerciseFinishActivity finish(String pack) {
        // Each call builds a new activity, which reads preferences again and records another
        // finishedData entry.
        Intent intent = new Intent(context(), ExerciseFinishActivity.class).putExtra("pack_name", pack);
        ExerciseFinishActivity activity = Robolectric.buildActivity(ExerciseFinishActivity.class, intent).setup().get();
        idle();
        return activity;
    }

    private static String text(ExerciseFinishActivity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /** Days 1 to count show their tick in place of their number; the rest their number. */
    private static void assertTicks(ExerciseFinishActivity activity, int count) {
        int[] ticks = {R.id.dayOneTick, R.id.dayTwoTick, R.id.dayThreeTick, R.id.dayFourTick, R.id.dayFiveTick, R.id.daySixTick, R.id.daySevenTick};
        int[] days = {R.id.dayOneText, R.id.dayTwoText, R.id.dayThreeText, R.id.dayFourText, R.id.dayFiveText, R.id.daySixText, R.id.daySevenText};
        // The day number in each message names the failing day when a tick and its number
        // disagree.
        for (int i = 0; i < 7; i++) {
            assertEquals("tick " + (i + 1), i < count, activity.findViewById(ticks[i]).isShown());
            assertEquals("day " + (i + 1), i >= count, activity.findViewById(days[i]).isShown());
        }
    }
}
