/*
 * Robolectric checks for two keto screens. PackListActivity is started with a Pack in its
 * "pack_extra" extra and an "itemPremium" string; the test checks the collapsing toolbar's title,
 * the background tile's resource id, the listed items and that the Start button is not shown.
 * RecipeActivity is only opened and searched for its "Recipe" text.
 */
package com.ixnonor.crafts.keto;

import static com.ixnonor.crafts.TestSupport.context;
import static com.ixnonor.crafts.TestSupport.findText;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.ImageView;

import com.google.android.material.appbar.CollapsingToolbarLayout;
import com.ixnonor.crafts.keto.recipe.RecipeActivity;
import com.ixnonor.crafts.keto.you.PackListActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;

import comics.manga.reviews.toon.R;
import models.Pack;

@RunWith(RobolectricTestRunner.class)
public class PackAndRecipeTest {

    /** The pack's title over the default tile, its items listed; Start stays hidden. */
    @Test
    public void packListShowsPack() {
        // The second constructor argument is null; the test expects the toolbar background to fall
        // back to the default diet tile.
        Pack pack = new Pack("Morning Pack", null, new ArrayList<>(Arrays.asList("Squats", "Plank")));
        // "itemPremium" is passed as the string "true", not as a boolean extra.
        Intent intent = new Intent(context(), PackListActivity.class).putExtra("pack_extra", pack).putExtra("itemPremium", "true");
        PackListActivity activity = Robolectric.buildActivity(PackListActivity.class, intent).setup().get();
        View root = activity.getWindow().getDecorView();

        assertEquals("Morning Pack", ((CollapsingToolbarLayout) activity.findViewById(R.id.collapsing_toolbar)).getTitle().toString());
        assertNotNull(findText(root, "Morning Pack"));
        ImageView image = activity.findViewById(R.id.collapsing_toolbar_bg);
        // The shadow records which resource id the drawable was created from, so the tile is
        // identified without comparing bitmaps.
        assertEquals(R.drawable.tile_default_diet, shadowOf(image.getDrawable()).getCreatedFromResId());
        assertNotNull(findText(root, "Squats"));
        assertNotNull(findText(root, "Plank"));
        // isShown is false when the button or any of its ancestors is not visible, so this covers
        // a hidden parent too.
        assertFalse(activity.findViewById(R.id.startButton).isShown());
    }

    /** The recipe screen shows its layout. */
    @Test
    public void recipeShowsItsLayout() {
        RecipeActivity activity = Robolectric.buildActivity(RecipeActivity.class).setup().get();
        assertNotNull(findText(activity.getWindow().getDecorView(), "Recipe"));
    }
}
