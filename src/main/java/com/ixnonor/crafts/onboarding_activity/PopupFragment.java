/*
 * Declares only the DismissListener callback type; the dialog itself adds nothing to
 * DialogFragment.
 */
package com.ixnonor.crafts.onboarding_activity;

import androidx.fragment.app.DialogFragment;

/** The purchase popup that AdsPopupDialog closes; its DismissListener hears that it closed. */
public class PopupFragment extends DialogFragment {

    public interface DismissListener {
        void onDismiss();
    }
}
