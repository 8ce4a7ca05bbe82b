// Stand-in for androidx.fragment's DialogFragment: a fragment shown in its own Dialog.
package androidx.fragment.app;

import android.app.Dialog;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.ViewGroup;

/** show() adds it without a container; its view becomes the dialog's content; dismissing removes it. */
public class DialogFragment extends Fragment {
    private Dialog dialog;
    private boolean dismissed;

    public void show(FragmentManager manager, String tag) {
        dismissed = false;
        // The commit runs at once here, so with a started host the dialog is created and shown
        // before show returns, whereas AndroidX shows it only after the pending transaction
        // executes.
        manager.beginTransaction().add(this, tag).commit();
    }

    public void dismiss() {
        if (dismissed) return;
        dismissed = true;
        if (dialog != null) dialog.dismiss();
        if (fm != null && added) fm.beginTransaction().remove(this).commit();
    }

    public Dialog getDialog() { return dialog; }
    public Dialog onCreateDialog(Bundle savedInstanceState) { return new Dialog(requireContext()); }

    @Override
    void createView(ViewGroup container) {
        dialog = onCreateDialog(null);
        dialog.setOnDismissListener(d -> dismiss());
        view = onCreateView(LayoutInflater.from(activity), null, null);
        if (view == null) return;
        dialog.setContentView(view);
        onViewCreated(view, null);
    }

    @Override
    void destroyView() {
        super.destroyView();
        if (dialog == null) return;
        dismissed = true;
        dialog.dismiss();
        dialog = null;
    }

    /** Shows the dialog. */
    @Override
    public void onStart() {
        super.onStart();
        if (dialog != null) dialog.show();
    }

    @Override
    public void onStop() {
        super.onStop();
        if (dialog != null) dialog.hide();
    }
}
