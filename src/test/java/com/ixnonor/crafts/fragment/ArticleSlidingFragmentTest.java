/*
 * Robolectric tests cover the article pager in SecondMainActivity. The feed is fetched from
 * article_json.php, with or without an id, and turned into pages with the newest first. Each page
 * is read aloud paragraph by paragraph through TextToSpeech, with listen, skip, pause and stop
 * controls. The custom shadow makes isSpeaking true between a speak and a stop, and AsyncTask work
 * runs inline so the feed loads during setup. start() opens the activity with the articleFragment
 * extra and finds the fragment inside the nav host; onPage() reads views on the page currently
 * shown.
 */
package com.ixnonor.crafts.fragment;

import static com.ixnonor.crafts.TestSupport.context;
import static com.ixnonor.crafts.TestSupport.findText;
import static com.ixnonor.crafts.TestSupport.idle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.speech.tts.TextToSpeech;
import android.speech.tts.UtteranceProgressListener;
import android.text.Spanned;
import android.text.style.RelativeSizeSpan;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.navigation.fragment.NavHostFragment;

import com.ixnonor.crafts.FakeServer;
import com.ixnonor.crafts.activity.SecondMainActivity;
import com.ixnonor.crafts.others.ArticleItem;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowSystemClock;
import org.robolectric.shadows.ShadowTextToSpeech;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.time.Duration;
import java.util.Arrays;
import java.util.List;

import comics.manga.reviews.toon.R;

/**
 * Registering the shadow in the class config applies it to every test here.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ArticleSlidingFragmentTest.SpeakingTts.class)
public class ArticleSlidingFragmentTest {

    /** Robolectric's TextToSpeech never says it is speaking: here it speaks from speak() until stop(). */
    @Implements(TextToSpeech.class)
    public static class SpeakingTts extends ShadowTextToSpeech {
        @Implementation
        protected boolean isSpeaking() {
            // Speaking is true once any text has been spoken, for as long as the shadow does not
            // report a stop.
            return getLastSpokenText() != null && !isStopped();
        }
    }

    /**
     * The newer article comes last in the feed, yet the tests expect it on the first page. Its
     * second image belongs to paragraph 0, and its four paragraphs are lower case.
     */
    private static final String FEED = "[{\"Title\":\"Older\",\"Author\":\"Ann\",\"id\":\"1\",\"img\":[\"file:/none/o.png\"],"
            + "\"hastags\":[],\"decsription\":[\"one\"]},"
            + "{\"Title\":\"Newest\",\"Author\":\"Bob\",\"id\":\"2\",\"img\":[\"file:/none/n.png\",\"file:/none/p0.png\"],"
            + "\"hastags\":[\"x\"],\"decsription\":[\"p0\",\"p1\",\"p2\",\"p3\"]}]";

    private FakeServer server;
    private ActivityController<SecondMainActivity> controller;
    private SecondMainActivity activity;
    private ArticleSlidingFragment articles;

    @Before
    public void setUp() throws Exception {
        server = FakeServer.install();
        server.reply("article_json.php", FEED);
        // AsyncTask work runs on the calling thread, so the feed response is handled before setup
        // returns.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
    }

    private void start(String id) {
        Intent intent = new Intent(context(), SecondMainActivity.class).putExtra("articleFragment", true);
        // A null id adds no id extra, which leaves the id parameter out of the request.
        controller = Robolectric.buildActivity(SecondMainActivity.class, id == null ? intent : intent.putExtra("id", id)).setup();
        activity = controller.get();
        idle();
        NavHostFragment host = (NavHostFragment) activity.getSupportFragmentManager().findFragmentById(R.id.main_content_fragment2);
        // The nav host and the fragment it holds share one container id, so the same id is looked
        // up again in the host's child manager.
        articles = (ArticleSlidingFragment) host.getChildFragmentManager().findFragmentById(R.id.main_content_fragment2);
    }

    /** The shown page's view with the given id. */
    private <T extends View> T onPage(int id) {
        // ViewPager keeps neighbouring pages as children as well. The shown page is the one whose
        // left edge equals the pager's scroll x.
        ViewGroup pager = articles.viewPager;
        for (int i = 0; i < pager.getChildCount(); i++) {
            View page = pager.getChildAt(i);
            if (page.getLeft() == pager.getScrollX()) return page.findViewById(id);
        }
        throw new AssertionError("no page shown");
    }

    private List<String> spoken() {
        return shadowOf(articles.tts).getSpokenTextList();
    }

    /** The feed's articles become pages (newest first) and Listen reads the paragraphs in turn, then resets. */
    @Test
    public void feedBecomesPagesReadAloud() {
        start("42");
        assertTrue(server.request("article_json.php").startsWith(
                "https://feeds.example/otherapps/videoFeeds/article_json.php?id=42&package=comics.manga.reviews.toon&"));
        assertEquals(View.GONE, activity.findViewById(R.id.progressView).getVisibility());
        // "Newest" is the last feed entry but the first page.
        assertEquals("Newest", ((TextView) onPage(R.id.main_title)).getText().toString());
        assertNotNull(((ImageView) onPage(R.id.main_image)).getDrawable());
        ViewGroup paragraphs = onPage(R.id.recyclerView);
        assertEquals(4, paragraphs.getChildCount());
        Spanned first = (Spanned) ((TextView) paragraphs.getChildAt(0).findViewById(R.id.main_title1)).getText();
        assertEquals("P0", first.toString());
        // The first letter is enlarged 2.5 times, and the text appears capitalised although the
        // feed holds "p0".
        RelativeSizeSpan big = first.getSpans(0, 1, RelativeSizeSpan.class)[0];
        assertEquals(2.5f, big.getSizeChange(), 0);
        // Only paragraph 0 has an image, taken from the article's second image; paragraph 1 has
        // none.
        assertNotNull(((ImageView) paragraphs.getChildAt(0).findViewById(R.id.main_image1)).getDrawable());
        assertNull(((ImageView) paragraphs.getChildAt(1).findViewById(R.id.main_image1)).getDrawable());

        onPage(R.id.listen_button).performClick();
        assertEquals(View.VISIBLE, onPage(R.id.ttsControlView).getVisibility());
        ShadowSystemClock.advanceBy(Duration.ofSeconds(1)); // the first paragraph outlasts the button swap
        idle();
        assertEquals(Arrays.asList("p0", "p1", "p2", "p3"), spoken());
        // The end resets the page read, not the page built after it.
        assertEquals(View.VISIBLE, onPage(R.id.listen_button).getVisibility());
        assertEquals(View.INVISIBLE, onPage(R.id.listen_button_on).getVisibility());
        assertEquals(View.GONE, onPage(R.id.ttsControlView).getVisibility());
        // A fresh Listen starts again at p0, so finishing reset the paragraph index.
        onPage(R.id.listen_button).performClick();
        assertEquals("p0", shadowOf(articles.tts).getLastSpokenText());
    }

    /** The engine reports the end of the last paragraph from its own thread; the controls still reset. */
    @Test
    public void endOfReadingFromEngineThreadResetsControls() throws Exception {
        start("42");
        onPage(R.id.listen_button).performClick();
        // The listener is captured and then detached, so only the manual onDone below can report
        // completion.
        UtteranceProgressListener engineSide = shadowOf(articles.tts).getUtteranceProgressListener();
        articles.tts.setOnUtteranceProgressListener(null);
        // Three skips from p0 reach p3, the last paragraph.
        for (int i = 0; i < 3; i++) onPage(R.id.skipNext).performClick();
        ShadowSystemClock.advanceBy(Duration.ofSeconds(1));
        idle();
        // The end is reported from another thread, and idle() then runs whatever that callback
        // posted to the main looper.
        Thread engine = new Thread(() -> engineSide.onDone("article_speak"));
        engine.start();
        engine.join();
        idle();

        assertEquals(View.VISIBLE, onPage(R.id.listen_button).getVisibility());
        assertEquals(View.GONE, onPage(R.id.ttsControlView).getVisibility());
        // After the last paragraph the index is back at 0, ready for the next Listen.
        assertEquals(0, articles.paragraphIndex);
    }

    /** Leaving the articles shuts the speech engine down. */
    @Test
    public void leavingShutsSpeechDown() {
        start("42");
        TextToSpeech tts = articles.tts;
        controller.pause().stop().destroy();
        assertTrue(shadowOf(tts).isShutdown());
    }

    /** A failed feed request takes the loading overlay away. */
    @Test
    public void failedFeedEndsLoading() throws Exception {
        // Installing again without a reply for article_json.php makes the feed request fail.
        server = FakeServer.install();
        start("42");
        assertEquals(View.GONE, activity.findViewById(R.id.progressView).getVisibility());
    }

    @Test
    public void paragraphIndexOnSkipAndResume() {
        start("42");
        // The views are looked up once, because the shown page does not change during the test.
        View next = onPage(R.id.skipNext), back = onPage(R.id.skipPrevious), pause = onPage(R.id.playAndPause);
        onPage(R.id.listen_button).performClick();
        next.performClick();
        next.performClick();
        back.performClick();
        pause.performClick();
        assertTrue(shadowOf(articles.tts).isStopped());
        pause.performClick();
        back.performClick();
        back.performClick();
        for (int i = 0; i < 4; i++) next.performClick();
        // Listen speaks p0, two Nexts p1 and p2, and Back p1. Pause stops, and resume speaks p1
        // again. Two Backs give p0, then p0 again, because the index cannot go below 0. Four Nexts
        // give p1, p2 and p3; the fourth, past the last paragraph, speaks nothing.
        assertEquals(Arrays.asList("p0", "p1", "p2", "p1", "p1", "p0", "p0", "p1", "p2", "p3"), spoken());

        onPage(R.id.stopTtsBtn).performClick();
        assertTrue(shadowOf(articles.tts).isStopped());
        assertEquals(View.GONE, onPage(R.id.ttsControlView).getVisibility());
        assertEquals(View.VISIBLE, onPage(R.id.listen_button).getVisibility());
    }

    @Test
    public void withoutIdTheFeedLoadsAndShortLinksStayEmpty() throws Exception {
        start(null);
        // Without an id extra, the query starts at the package parameter.
        assertTrue(server.request("article_json.php").startsWith(
                "https://feeds.example/otherapps/videoFeeds/article_json.php?package=comics.manga.reviews.toon&"));
        // Moving to page 1 builds the other article as well, so the check covers both items.
        articles.viewPager.setCurrentItem(1);
        idle();
        // The article list is private and is read through reflection.
        Field field = ArticleSlidingFragment.class.getDeclaredField("articles");
        field.setAccessible(true);
        for (ArticleItem item : (List<ArticleItem>) field.get(articles)) {
            assertNull(item.getShortLink());
        }
    }

    /** Scrolls the shown page as a frame on a device would report it. */
    private void scroll(int y) throws Exception {
        ScrollView scroll = onPage(R.id.mainscroll);
        scroll.scrollTo(0, y);
        // Scroll listeners on ViewTreeObserver are dispatched from the draw pass, which does not
        // run here, so the dispatch is invoked by reflection.
        Method dispatch = ViewTreeObserver.class.getDeclaredMethod("dispatchOnScrollChanged");
        dispatch.setAccessible(true);
        dispatch.invoke(scroll.getViewTreeObserver());
    }

    @Test
    public void scrollingToTheEndShowsTheSnackbarOnce() throws Exception {
        start("42");
        View root = activity.getWindow().getDecorView();
        // 100 px is short of the content's end. 10000 is past it and is clamped to the bottom by
        // scrollTo.
        scroll(100);
        assertNull(findText(root, "Swipe to read more articles"));
        scroll(10000);
        assertNotNull(findText(root, "Swipe to read more articles"));
        // After three seconds of looper time the snackbar has gone.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertNull(findText(root, "Swipe to read more articles"));
        scroll(0);
        // Reaching the end a second time shows nothing, so the snackbar appears only once.
        scroll(10000);
        assertNull(findText(root, "Swipe to read more articles"));
    }
}
