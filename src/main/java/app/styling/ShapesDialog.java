/*
 * Bottom sheet for shape settings, with opacity and size seek bars and a horizontal row of colors.
 * Each change is passed to the ShapesListener. When its view is created, it first reports the
 * default shape, so the listener starts from a known shape. Seek bar moves are forwarded with a
 * null check. Picking a color dismisses the sheet and then reports the color.
 */
package app.styling;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.SeekBar;
import android.widget.SeekBar.OnSeekBarChangeListener;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.bottomsheet.BottomSheetDialogFragment;

import app.colors.ColorPickerAdapter;
import app.shapes.ShapeType;
import comics.manga.reviews.toon.R;

public final class ShapesDialog extends BottomSheetDialogFragment implements OnSeekBarChangeListener {

    private ShapesListener listener;

    public void setListener(ShapesListener listener) {
        this.listener = listener;
    }

    @Override
    public View onCreateView(LayoutInflater layoutInflater,
                             ViewGroup viewGroup, Bundle bundle) {
        return layoutInflater.inflate(R.layout.fragment_bottom_shapes_dialog, viewGroup, false);
    }

    @Override
    public void onViewCreated(View view, Bundle bundle) {
        super.onViewCreated(view, bundle);
        RecyclerView recyclerView = view.findViewById(R.id.shapeColors);
        SeekBar sbOpacity = view.findViewById(R.id.shapeOpacity);
        SeekBar sbSize = view.findViewById(R.id.shapeSize);

        // This call has no null check, so setListener must be called before the view is created,
        // or this throws a NullPointerException.
        listener.onShapeChanged(ShapeType.Default.INSTANCE);

        sbOpacity.setOnSeekBarChangeListener(this);
        sbSize.setOnSeekBarChangeListener(this);

        // requireActivity throws IllegalStateException if the fragment is not attached, so the
        // color adapter always gets a real activity.
        FragmentActivity context = requireActivity();
        recyclerView.setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false));
        recyclerView.setHasFixedSize(true);

        ColorPickerAdapter colorAdapter = new ColorPickerAdapter(context);
        colorAdapter.setOnColorClickListener(new ColorPickerAdapter.OnColorClickListener() {
            @Override
            public void onColorClick(int colorCode) {
                // With no listener, a color tap does nothing and the sheet stays open; otherwise
                // the sheet closes before the color is reported.
                if (listener != null) {
                    dismiss();
                    listener.onColorChanged(colorCode);
                }
            }
        });
        recyclerView.setAdapter(colorAdapter);
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        // Both seek bars are routed here by view id, and progress is forwarded unscaled.
        switch (seekBar.getId()) {
            case R.id.shapeOpacity:
                if (listener != null) {
                    listener.onOpacityChanged(progress);
                }
                break;
            case R.id.shapeSize:
                if (listener != null) {
                    listener.onSizeChanged(progress);
                }
                break;
        }
    }

    /**
     * Touch start and stop are ignored; values are reported only through onProgressChanged.
     */
    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {

    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {

    }

    /**
     * onShapeChanged is called once with the default shape when the view is built; the other
     * methods follow user input.
     */
    public interface ShapesListener {
        void onOpacityChanged(int opacity);

        void onSizeChanged(int shapeSize);

        void onShapeChanged(ShapeType shape);

        void onColorChanged(int colorCode);
    }

}
