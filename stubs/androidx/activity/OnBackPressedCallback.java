// Stand-in for androidx.activity's OnBackPressedCallback: a back-press handler that can be enabled, disabled or removed.
package androidx.activity;

import androidx.fragment.app.Fragment;

public abstract class OnBackPressedCallback {
    private boolean enabled;
    OnBackPressedDispatcher dispatcher;
    /** The fragment whose life it follows, or null. */
    Fragment owner;

    public OnBackPressedCallback(boolean enabled) { this.enabled = enabled; }

    public abstract void handleOnBackPressed();

    public final void setEnabled(boolean enabled) { this.enabled = enabled; }
    public final boolean isEnabled() { return enabled; }

    public final void remove() {
        if (dispatcher != null) dispatcher.callbacks.remove(this);
        dispatcher = null;
    }
}
