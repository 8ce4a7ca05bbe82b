/*
 * Bottom sheet with opacity and size seek bars and a horizontal row of colors. Each change is
 * passed to the PropertiesListener set through setListener. Seek bar moves are reported as they
 * happen, whether or not the user made them. Picking a color dismisses the sheet first and then
 * reports the color. Every callback checks for a null listener, so setListener can be called
 * before or after the sheet is shown.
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

import app.colors.ColorPickerAdapter;
import comics.manga.reviews.toon.R;

public final class PropertiesDialog extends com.google.android.material.bottomsheet.BottomSheetDialogFragment implements OnSeekBarChangeListener {

    private PropertiesListener listener;

    public void setListener(PropertiesListener listener) {
        this.listener = listener;
    }

    @Override
    public View onCreateView(LayoutInflater layoutInflater,
                             ViewGroup viewGroup, Bundle bundle) {
        return layoutInflater.inflate(R.layout.fragment_bottom_properties_dialog, viewGroup, false);
    }

    @Override
    public void onViewCreated(View view, Bundle bundle) {
        super.onViewCreated(view, bundle);
        RecyclerView recyclerView = view.findViewById(R.id.rvColors);

        SeekBar sbOpacity = view.findViewById(R.id.sbOpacity);
        SeekBar sbSize = view.findViewById(R.id.sbSize);

        // Both seek bars share this fragment as their listener, and onProgressChanged tells them
        // apart by view id.
        sbOpacity.setOnSeekBarChangeListener(this);
        sbSize.setOnSeekBarChangeListener(this);

        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity(), LinearLayoutManager.HORIZONTAL, false));
        recyclerView.setHasFixedSize(true);

        // The color adapter is created only while attached to an activity; otherwise a null
        // adapter is set and the color row stays empty.
        FragmentActivity activity = getActivity();
        ColorPickerAdapter propertiesColorAdapter = null;
        if (activity != null) {
            propertiesColorAdapter = new ColorPickerAdapter(activity);
        }
        if (propertiesColorAdapter != null) {
            propertiesColorAdapter.setOnColorClickListener(new ColorPickerAdapter.OnColorClickListener() {
                @Override
                public void onColorClick(int colorCode) {
                    // With no listener, a color tap does nothing and the sheet stays open.
                    if (listener != null) {
                        // The listener is checked again after dismiss() before the color is passed on.
                        dismiss();
                        if (listener != null) {
                            listener.onColorChanged(colorCode);
                        }
                    }
                }
            });
        }
        recyclerView.setAdapter(propertiesColorAdapter);
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean isUser) {
        // Progress is passed through raw and unscaled, whatever range the layout's seek bars use.
        switch (seekBar.getId()) {
            case R.id.sbOpacity:
                if (listener != null) {
                    listener.onOpacityChanged(progress);
                }
                break;
            case R.id.sbSize:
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
     * Receives opacity and size as raw seek bar progress and the color as the int code from
     * ColorPickerAdapter.
     */
    public interface PropertiesListener {
        void onOpacityChanged(int opacity);

        void onSizeChanged(int size);

        void onColorChanged(int colorCode);
    }

}
