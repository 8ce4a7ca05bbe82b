// Stand-in for material's BottomSheetDialogFragment: a dialog fragment whose window sits at the bottom, full width.
package com.google.android.material.bottomsheet;

import android.app.Dialog;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.ViewGroup;
import android.view.Window;

import androidx.fragment.app.DialogFragment;

public class BottomSheetDialogFragment extends DialogFragment {
    /** A sheet has no title bar. */
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // Creates a plain Dialog, unlike material's class, which builds a BottomSheetDialog that
        // the user can drag and swipe away.
        Dialog dialog = super.onCreateDialog(savedInstanceState);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        return dialog;
    }

    /** Places the window (its content is set by now) before the dialog shows. */
    @Override
    public void onStart() {
        if (getDialog() != null) {
            Window window = getDialog().getWindow();
            window.setBackgroundDrawable(new ColorDrawable(0)); // no dialog frame insets: edge to edge
            window.setGravity(Gravity.BOTTOM);
            window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        }
        super.onStart();
    }
}
