/*
 * Robolectric tests for two bottom sheets that are driven the same way. Each listener writes what
 * it hears as text into one shared list. The use helper shows the sheet, sets both bars and taps
 * the red swatch, and the test then compares the recorded sequence. Because the expected lists are
 * ordered, they also fix the order: opacity is reported before size, and the colour comes last.
 */
package app.styling;

import static com.ixnonor.crafts.TestSupport.idle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.SeekBar;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

import app.shapes.ShapeType;
import comics.manga.reviews.toon.R;

@RunWith(RobolectricTestRunner.class)
public class StylingDialogsTest {

    /**
     * JUnit makes a new instance for each test method, so every test starts with an empty record.
     */
    private final List<String> heard = new ArrayList<>();

    /** The seek bars report opacity and size; a colour tap reports the colour and closes the sheet. */
    @Test
    public void propertiesReportChanges() {
        PropertiesDialog dialog = new PropertiesDialog();
        dialog.setListener(new PropertiesDialog.PropertiesListener() {
            public void onOpacityChanged(int opacity) { heard.add("opacity " + opacity); }
            public void onSizeChanged(int size) { heard.add("size " + size); }
            public void onColorChanged(int colorCode) { heard.add("colour " + colorCode); }
        });
        use(dialog, R.id.sbOpacity, R.id.sbSize, R.id.rvColors);
        assertEquals(List.of("opacity 100", "size 40", "colour " + Color.RED), heard);
    }

    /** ShapesDialog first resets the shape to Default, then reports like the properties sheet. */
    @Test
    public void shapesResetShapeThenReportChanges() {
        ShapesDialog dialog = new ShapesDialog();
        dialog.setListener(new ShapesDialog.ShapesListener() {
            public void onOpacityChanged(int opacity) { heard.add("opacity " + opacity); }
            public void onSizeChanged(int size) { heard.add("size " + size); }
            public void onShapeChanged(ShapeType shape) { heard.add(shape == ShapeType.Default.INSTANCE ? "default" : "other"); }
            public void onColorChanged(int colorCode) { heard.add("colour " + colorCode); }
        });
        use(dialog, R.id.shapeOpacity, R.id.shapeSize, R.id.shapeColors);
        assertEquals(List.of("default", "opacity 100", "size 40", "colour " + Color.RED), heard);
    }

    /** Shows the sheet from a stand-in host, moves both bars and taps the red swatch. */
    private static void use(DialogFragment sheet, int opacityId, int sizeId, int coloursId) {
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        sheet.show(host.getSupportFragmentManager(), "sheet");
        // Showing a DialogFragment is committed through the fragment manager later, so the looper
        // must run before getDialog returns the shown dialog.
        idle();
        Dialog dialog = sheet.getDialog();
        assertTrue(dialog.isShowing());
        ((SeekBar) dialog.findViewById(opacityId)).setProgress(100);
        ((SeekBar) dialog.findViewById(sizeId)).setProgress(40);
        // The swatch is found by its background colour rather than by id, so the red entry must be
        // drawn with a ColorDrawable whose colour is exactly Color.RED.
        swatch(dialog.findViewById(coloursId), Color.RED).performClick();
        idle();
        // Both checks together prove the colour tap closed the sheet itself: the dialog is hidden
        // and the fragment is removed from its host.
        assertFalse(dialog.isShowing());
        assertFalse(sheet.isAdded());
    }

    /**
     * A depth-first search: a view matches when its background is a ColorDrawable of exactly that
     * colour. Otherwise its children are searched in order and the first hit wins. Because the
     * pattern check sits in the loop condition, a view with no children ends with null.
     */
    private static View swatch(View view, int colour) {
        if (view.getBackground() instanceof ColorDrawable c && c.getColor() == colour) return view;
        for (int i = 0; view instanceof ViewGroup g && i < g.getChildCount(); i++) {
            View found = swatch(g.getChildAt(i), colour);
            if (found != null) return found;
        }
        return null;
    }
}
