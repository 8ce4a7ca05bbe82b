// Stand-in for material's BottomSheetDialogFragment: a dialog fragment whose window sits at the bottom, full width.
package com.google.android.material.bottomsheet;

import android.view.Gravity;
import android.view.ViewGroup;
import android.view.Window;

import androidx.fragment.app.DialogFragment;

public class BottomSheetDialogFragment extends DialogFragment {
    /** Places the window (its content is set by now) before the dialog shows. */
    @Override
    public void onStart() {
        if (getDialog() != null) {
            Window window = getDialog().getWindow();
            window.setGravity(Gravity.BOTTOM);
            window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        }
        super.onStart();
    }
}
