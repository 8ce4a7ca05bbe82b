/*
 * Robolectric tests for the favourites screen, which reads its list from the favslist preference.
 * store() writes that preference as JSON before a FavoriteActivity is built, and favourites()
 * builds and idles the screen. tapEach() clicks every card and collects the intent each click
 * starts. The tests cover reaching the screen from Settings, the layout for zero, one and two
 * items, how a card's code picks the player route, and the offline retry dialog.
 */
package com.ixnonor.crafts.fragment;

import static com.ixnonor.crafts.TestSupport.click;
import static com.ixnonor.crafts.TestSupport.context;
import static com.ixnonor.crafts.TestSupport.findText;
import static com.ixnonor.crafts.TestSupport.idle;
import static com.ixnonor.crafts.TestSupport.offline;
import static com.ixnonor.crafts.TestSupport.prefs;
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
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.ixnonor.crafts.FakeServer;
import com.ixnonor.crafts.activity.MainActivity;
import com.ixnonor.crafts.activity.SecondMainActivity;
import com.ixnonor.crafts.fragment.favorite.FavoriteActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.ArrayList;
import java.util.List;

import comics.manga.reviews.toon.R;

@RunWith(RobolectricTestRunner.class)
public class FavoriteTest {

    @Before
    public void setUp() throws Exception {
        FakeServer.install();
    }

    /** Stores favourites as Gson writes BannerItems: title, channel, code each. */
    private static void store(String... tcc) {
        // Arguments come in triples of title, channel and code, inserted unescaped, so they must
        // hold no quotes; each item's thumbnail path is numbered by its offset 0, 3, 6.
        StringBuilder json = new StringBuilder();
        for (int i = 0; i < tcc.length; i += 3) {
            json.append(String.format(",{\"title\":\"%s\",\"channel\":\"%s\",\"code\":\"%s\",\"thumbnailUrl\":\"file:/none/%d_hqdefault.jpg\"}",
                    tcc[i], tcc[i + 1], tcc[i + 2], i));
        }
        // substring(1) drops the comma before the first item; with no triples the builder is empty
        // and this throws.
        prefs().edit().putString("favslist", "[" + json.substring(1) + "]").commit();
    }

    /**
     * Each call builds a new activity, so it reads favslist as stored at that moment.
     */
    private static FavoriteActivity favourites() {
        FavoriteActivity activity = Robolectric.buildActivity(FavoriteActivity.class).setup().get();
        idle();
        return activity;
    }

    /** The intents that taps on the shown cards start, in order. */
    private static List<Intent> tapEach(FavoriteActivity activity) {
        List<Intent> started = new ArrayList<>();
        tap(activity, activity.findViewById(R.id.favoriteRecyclerView), started);
        return started;
    }

    /**
     * Depth-first walk in child order; a card is clicked and not searched further.
     * getNextStartedActivity removes the intent it returns, so each click is paired with its own
     * intent.
     */
    private static void tap(FavoriteActivity activity, View view, List<Intent> started) {
        if (view.getId() == R.id.favoriteCardView) {
            view.performClick();
            started.add(shadowOf(activity).getNextStartedActivity());
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) tap(activity, ((ViewGroup) view).getChildAt(i), started);
        }
    }

    /** Settings' card opens the favourites, two in a grid; a tap opens the player. */
    @Test
    public void settingsCardOpensFavouritesAndATapOpensThePlayer() {
        // Two favourites, so the screen uses a two-span grid.
        store("Paper boat", "Crafty", "c1", "Kite", "Sky", "k2");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        idle();
        // Settings is reached through its tab, then the favs card starts FavoriteActivity; that
        // intent builds the screen, so it starts as the app would start it.
        click(main.getWindow().getDecorView(), "Settings");
        main.findViewById(R.id.favs).performClick();
        Intent opened = shadowOf(main).getNextStartedActivity();
        FavoriteActivity activity = Robolectric.buildActivity(FavoriteActivity.class, opened).setup().get();
        idle();

        View root = activity.getWindow().getDecorView();
        assertNotNull(findText(root, "Paper boat"));
        assertNotNull(findText(root, "Sky"));
        RecyclerView list = activity.findViewById(R.id.favoriteRecyclerView);
        assertEquals(2, ((GridLayoutManager) list.getLayoutManager()).getSpanCount());

        // The first card is the first stored item; its intent opens the player route carrying
        // code, title and channel.
        Intent player = tapEach(activity).get(0);
        assertEquals(SecondMainActivity.class.getName(), player.getComponent().getClassName());
        assertTrue(player.getBooleanExtra("playerfragment", false));
        assertEquals("c1", player.getStringExtra("code"));
        assertEquals("Paper boat", player.getStringExtra("title"));
        assertEquals("Crafty", player.getStringExtra("channel"));
    }

    @Test
    public void shortsVideoCodeSplit() {
        // Three codes around the _shortsVideo_ marker. Text after it splits the code into code and
        // category on the shorts route. Nothing after it sends the part before to the plain
        // player, with no category. Without the trailing underscore the code stays whole.
        store("A", "ch", "abc_shortsVideo_funny", "B", "ch", "abc_shortsVideo_", "C", "ch", "abc_shortsVideo");
        List<Intent> started = tapEach(favourites());

        assertTrue(started.get(0).getBooleanExtra("playerShortsFavfragment", false));
        assertFalse(started.get(0).hasExtra("playerfragment"));
        assertEquals("abc", started.get(0).getStringExtra("code"));
        assertEquals("funny", started.get(0).getStringExtra("category"));
        assertTrue(started.get(1).getBooleanExtra("playerfragment", false));
        assertEquals("abc", started.get(1).getStringExtra("code"));
        assertNull(started.get(1).getStringExtra("category"));
        assertEquals("abc_shortsVideo", started.get(2).getStringExtra("code"));
    }

    @Test
    public void noneShowsTheEmptyViewAndOneAColumn() {
        // With no favslist stored, the empty layout shows and the list is gone.
        FavoriteActivity activity = favourites();
        assertEquals(View.VISIBLE, activity.findViewById(R.id.noDataLayout).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.favoriteRecyclerView).getVisibility());

        // One item swaps the visibility and uses a layout manager that is not a grid.
        store("Paper boat", "Crafty", "c1");
        activity = favourites();
        assertEquals(View.GONE, activity.findViewById(R.id.noDataLayout).getVisibility());
        RecyclerView list = activity.findViewById(R.id.favoriteRecyclerView);
        assertFalse(list.getLayoutManager() instanceof GridLayoutManager);
        assertNotNull(findText(list, "Paper boat"));
    }

    @Test
    public void offlineShowsRetryBeforeAttachingTheList() {
        store("Paper boat", "Crafty", "c1");
        ConnectivityManager cm = (ConnectivityManager) context().getSystemService(Context.CONNECTIVITY_SERVICE);
        // Saved so the connection can be restored after offline().
        NetworkInfo online = cm.getActiveNetworkInfo();
        offline();
        FavoriteActivity activity = favourites();
        RecyclerView list = activity.findViewById(R.id.favoriteRecyclerView);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(dialog.isShowing());
        // No adapter is attached while the dialog is up, and Retry while offline only brings a new
        // dialog.
        assertNull(list.getAdapter());

        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
        AlertDialog again = ShadowAlertDialog.getLatestAlertDialog();
        assertNotSame(dialog, again);
        assertNull(list.getAdapter());
        // Once online, Retry attaches the list and its item is drawn.
        shadowOf(cm).setActiveNetworkInfo(online);
        again.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
        assertNotNull(findText(list, "Paper boat"));

        offline();
        activity = favourites();
        // On a fresh offline start, Cancel finishes the screen.
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        idle();
        assertTrue(activity.isFinishing());
    }
}
