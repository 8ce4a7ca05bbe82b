/*
 * Robolectric tests drive the drawing flow. The Draw tab in MainActivity routes either to the
 * generator or to the tracing info pages. The info pages store a shown-flag in shared preferences
 * that decides where the drawing choice goes next time. ScreenTracingActivity shows an image from
 * a file URI as an overlay, controlled by a sliding panel, opacity and zoom seek bars, a lock and
 * touch drags. setUp clears preferences so every test starts with the flag unset. The private
 * helpers build activities, send touches and read the next started activity from the Robolectric
 * shadow.
 */
package com.ixnonor.crafts.drawing_overlay;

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

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.SeekBar;

import com.ixnonor.crafts.FakeServer;
import com.ixnonor.crafts.activity.MainActivity;
import com.ixnonor.crafts.animegenerator.AnimeGeneratorActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

import comics.manga.reviews.toon.R;

@RunWith(RobolectricTestRunner.class)
public class DrawingTest {

    @Before
    public void setUp() throws Exception {
        FakeServer.install();
        // commit writes synchronously, so TracingInfoPageShown is gone before any activity in the
        // test reads it.
        prefs().edit().clear().commit();
    }

    /** The Draw tab's generator choice and, before the info was confirmed, its drawing choice. */
    @Test
    public void drawTabOpensGeneratorAndTracingInfo() {
        MainActivity main = drawTab();
        // With the flag cleared, the drawing choice must open the info screen, while the generator
        // choice goes straight to AnimeGeneratorActivity.
        assertEquals(AnimeGeneratorActivity.class, tap(main, R.id.imageGenerateLayout));
        assertEquals(TracingInfoActivity.class, tap(main, R.id.imageDrawingLayout));
    }

    /** Page one, Next to page two, Previous back; Start stores the flag, opens the list and finishes. */
    @Test
    public void tracingInfoPagesAndStart() {
        TracingInfoActivity info = Robolectric.buildActivity(TracingInfoActivity.class).setup().get();
        View root = info.getWindow().getDecorView();
        assertPage(info, 1, R.drawable.tracing_info_one, "Tripod");
        click(root, "Next");
        assertPage(info, 2, R.drawable.tracing_info_two, "Canvas");
        assertNotNull(findText(root, "Put the paper under the phone and trace the picture shown on the screen."));
        click(root, "Previous");
        assertPage(info, 1, R.drawable.tracing_info_one, "Tripod");
        click(root, "Next");
        // Start only exists on page two, because click() finds views by their label; this is why
        // Next comes first.
        click(root, "Start");
        assertTrue(prefs().getBoolean("TracingInfoPageShown", false));
        assertEquals(DrawingImageListActivity.class, started(info));
        assertTrue(info.isFinishing());
    }

    /** The info flag: only Start on the last page makes the drawing choice skip to the list. */
    @Test
    public void drawingChoiceFollowsInfoFlag() {
        // Next alone never writes the flag, so the drawing choice below still lands on the info
        // screen.
        TracingInfoActivity info = Robolectric.buildActivity(TracingInfoActivity.class).setup().get();
        click(info.getWindow().getDecorView(), "Next");
        MainActivity main = drawTab();
        assertEquals(TracingInfoActivity.class, tap(main, R.id.imageDrawingLayout));
        // The same info activity is still alive; its Start writes the flag that MainActivity reads
        // on the following tap.
        click(info.getWindow().getDecorView(), "Start");
        assertEquals(DrawingImageListActivity.class, tap(main, R.id.imageDrawingLayout));
    }

    /** The image from bitmap_uri is the overlay; the arrow slides the panel away and back. */
    @Test
    public void tracingShowsImageAndSlidesPanel() throws Exception {
        ScreenTracingActivity tracing = tracing();
        ImageView overlay = tracing.findViewById(R.id.overlay_image);
        // tracing() wrote a 30 by 20 bitmap, and image alpha 255 is full opacity before any seek
        // bar is touched.
        Bitmap shown = ((BitmapDrawable) overlay.getDrawable()).getBitmap();
        assertEquals(30, shown.getWidth());
        assertEquals(20, shown.getHeight());
        assertEquals(255, overlay.getImageAlpha());

        View panel = tracing.findViewById(R.id.seekbarLayout);
        View arrow = tracing.findViewById(R.id.arrowImageView);
        // Collapsing leaves 56 dp of the panel in view. For example, with density 1 and a 200 px
        // panel, the translation would be 144 px. The positive check guards against a zero-height
        // panel, where the slide could not be seen.
        float hidden = panel.getHeight() - 56 * context().getResources().getDisplayMetrics().density;
        assertTrue(hidden > 0);
        arrow.performClick();
        // The slide is animated, so the looper must advance before the final translation can be
        // read.
        settle();
        assertEquals(hidden, panel.getTranslationY(), 0.5f);
        // The arrow turns from 90 to 270 degrees when the panel hides, and back to 90 when it
        // shows.
        assertEquals(270f, arrow.getRotation(), 0.01f);
        arrow.performClick();
        settle();
        assertEquals(0f, panel.getTranslationY(), 0.01f);
        assertEquals(90f, arrow.getRotation(), 0.01f);
    }

    /** Opacity 0..100 maps to alpha 0..255 (integer division); zoom 0..100 to scale 0.5..2.5. */
    @Test
    public void opacityAndZoomMaps() throws Exception {
        ScreenTracingActivity tracing = tracing();
        ImageView overlay = tracing.findViewById(R.id.overlay_image);
        SeekBar opacity = tracing.findViewById(R.id.opacity_seekbar);
        SeekBar zoom = tracing.findViewById(R.id.zoom_seekbar);
        assertEquals(1f, overlay.getScaleX(), 0f);
        // The alpha comes from integer division. 50*255 = 12750, and 12750/100 = 127 (rounding
        // would give 128). 99*255 = 25245, and 25245/100 = 252.
        int[][] alpha = {{0, 0}, {50, 127}, {99, 252}, {100, 255}};
        for (int[] pair : alpha) {
            opacity.setProgress(pair[0]);
            assertEquals(pair[1], overlay.getImageAlpha());
        }
        // The scale is 0.5 + progress/50, so 50 gives 1.5 and 100 gives 2.5. The check on the line
        // above shows the start scale is 1, not the 0.5 that progress 0 would give.
        float[][] scale = {{0, 0.5f}, {50, 1.5f}, {100, 2.5f}};
        for (float[] pair : scale) {
            zoom.setProgress((int) pair[0]);
            assertEquals(pair[1], overlay.getScaleX(), 0.001f);
            assertEquals(pair[1], overlay.getScaleY(), 0.001f);
        }
    }

    /** The lock swaps its icon and blocks zoom and dragging (not opacity); unlocking restores both. */
    @Test
    public void lockBlocksZoomAndDrag() throws Exception {
        ScreenTracingActivity tracing = tracing();
        ImageView overlay = tracing.findViewById(R.id.overlay_image);
        ImageView lock = tracing.findViewById(R.id.lockImageView);
        SeekBar zoom = tracing.findViewById(R.id.zoom_seekbar);
        lock.performClick();
        // getCreatedFromResId tells which drawable resource the lock icon was set from.
        assertEquals(R.drawable.lock_keyhole, shadowOf(lock.getDrawable()).getCreatedFromResId());
        assertFalse(zoom.isEnabled());
        // setProgress still moves a disabled seek bar, so the unchanged scale 1 shows the lock is
        // also honoured where zoom progress is applied.
        zoom.setProgress(100);
        assertEquals(1f, overlay.getScaleX(), 0f);
        drag(tracing, 10, 100, 60, 130);
        assertEquals(0f, overlay.getTranslationX(), 0f);
        ((SeekBar) tracing.findViewById(R.id.opacity_seekbar)).setProgress(40);
        assertEquals(102, overlay.getImageAlpha());

        lock.performClick();
        assertEquals(R.drawable.lock_keyhole_open, shadowOf(lock.getDrawable()).getCreatedFromResId());
        assertTrue(zoom.isEnabled());
        // The progress is already 100 from the locked attempt, so 0 is a real change and maps to
        // 0.5.
        zoom.setProgress(0);
        assertEquals(0.5f, overlay.getScaleX(), 0.001f);
        drag(tracing, 10, 100, 60, 130);
        // x goes from 10 to 60, so the overlay moves by 50; the y delta of 30 is not asserted
        // here.
        assertEquals(50f, overlay.getTranslationX(), 0f);
    }

    /** Dragging moves the overlay by each move's delta from the previous touch, summed over drags. */
    @Test
    public void dragAddsDeltas() throws Exception {
        ScreenTracingActivity tracing = tracing();
        ImageView overlay = tracing.findViewById(R.id.overlay_image);
        // Down at (10,100) and a move to (30,140) give deltas of 20 and 40, added to a translation
        // of 0.
        drag(tracing, 10, 100, 30, 140);
        assertEquals(20f, overlay.getTranslationX(), 0f);
        assertEquals(40f, overlay.getTranslationY(), 0f);
        // The second drag adds to the first: moves of (-10,+10) then (-5,+20) give x = 20-15 = 5
        // and y = 40+30 = 70. The UP at (200,200) adds nothing.
        touch(tracing, MotionEvent.ACTION_DOWN, 100, 100);
        touch(tracing, MotionEvent.ACTION_MOVE, 90, 110);
        touch(tracing, MotionEvent.ACTION_MOVE, 85, 130);
        touch(tracing, MotionEvent.ACTION_UP, 200, 200);
        assertEquals(5f, overlay.getTranslationX(), 0f);
        assertEquals(70f, overlay.getTranslationY(), 0f);
    }

    private static MainActivity drawTab() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        idle();
        click(main.getWindow().getDecorView(), "Draw");
        // Anything MainActivity launched during setup is dropped, so tap() reports only what its
        // own click opens.
        shadowOf(main).clearNextStartedActivities();
        return main;
    }

    /**
     * The helper clicks, drains pending work and returns the class of the activity that was
     * started, or null if none was.
     */
    private static Class<?> tap(Activity activity, int id) {
        activity.findViewById(id).performClick();
        idle();
        return started(activity);
    }

    /**
     * getNextStartedActivity takes the intent off the queue, so repeated calls report successive
     * launches.
     */
    private static Class<?> started(Activity activity) {
        Intent intent = shadowOf(activity).getNextStartedActivity();
        return intent == null ? null : shadowOf(intent).getIntentClass();
    }

    /**
     * Page one shows firstSelectLayout and a Previous button that is INVISIBLE, not GONE. Page two
     * shows secondSelectLayout, a visible Previous and Start in place of Next.
     */
    private static void assertPage(TracingInfoActivity info, int page, int image, String heading) {
        View root = info.getWindow().getDecorView();
        assertEquals(image, shadowOf(((ImageView) info.findViewById(R.id.traceInfoImageView)).getDrawable())
                .getCreatedFromResId());
        assertNotNull(findText(root, heading));
        assertEquals(page == 1, info.findViewById(R.id.firstSelectLayout).isShown());
        assertEquals(page == 2, info.findViewById(R.id.secondSelectLayout).isShown());
        assertEquals(page == 2 ? View.VISIBLE : View.INVISIBLE, info.findViewById(R.id.previousButton).getVisibility());
        assertNotNull(findText(root, page == 1 ? "Next" : "Start"));
    }

    private static ScreenTracingActivity tracing() throws Exception {
        // A solid red 30 by 20 bitmap is saved as a PNG in the cache dir. Its file URI goes in as
        // the bitmap_uri string extra, which the activity loads as the overlay.
        Bitmap bitmap = Bitmap.createBitmap(30, 20, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.RED);
        File file = new File(context().getCacheDir(), "trace.png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        Intent intent = new Intent(context(), ScreenTracingActivity.class)
                .putExtra("bitmap_uri", Uri.fromFile(file).toString());
        ScreenTracingActivity tracing = Robolectric.buildActivity(ScreenTracingActivity.class, intent).setup().get();
        idle();
        return tracing;
    }

    /**
     * With a single move, the translation gained equals the end point minus the start point.
     */
    private static void drag(Activity activity, float x0, float y0, float x1, float y1) {
        touch(activity, MotionEvent.ACTION_DOWN, x0, y0);
        touch(activity, MotionEvent.ACTION_MOVE, x1, y1);
        touch(activity, MotionEvent.ACTION_UP, x1, y1);
    }

    private static void touch(Activity activity, int action, float x, float y) {
        long now = SystemClock.uptimeMillis();
        // Both the down time and the event time are the current uptime, and the meta state is 0.
        // Events enter through the activity, so they reach whichever view in its window handles
        // them.
        activity.dispatchTouchEvent(MotionEvent.obtain(now, now, action, x, y, 0));
    }

    private static void settle() {
        // The main looper advances 500 ms of virtual time, so posted animation frames run to their
        // end.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
    }
}
