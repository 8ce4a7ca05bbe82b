// Stand-in for androidx.activity's OnBackPressedDispatcher: hands a back press to the last added active callback.
package androidx.activity;

import androidx.fragment.app.Fragment;

import java.util.ArrayList;

public final class OnBackPressedDispatcher {
    final ArrayList<OnBackPressedCallback> callbacks = new ArrayList<>();
    private final Runnable fallback;

    public OnBackPressedDispatcher(Runnable fallback) { this.fallback = fallback; }
    public void addCallback(OnBackPressedCallback callback) { addCallback(null, callback); }

    /** The callback counts only while the owner is resumed, and goes away once the owner is destroyed (a destroyed fragment has no activity). */
    public void addCallback(Fragment owner, OnBackPressedCallback callback) {
        callback.remove();
        callback.owner = owner;
        callback.dispatcher = this;
        callbacks.add(callback);
    }

    private OnBackPressedCallback active() {
        callbacks.removeIf(c -> c.owner != null && c.owner.getActivity() == null);
        for (int i = callbacks.size() - 1; i >= 0; i--) {
            OnBackPressedCallback c = callbacks.get(i);
            // An owned callback counts here only while its fragment is resumed, whereas AndroidX
            // keeps an owner-bound callback active from the owner's start until its stop.
            if (c.isEnabled() && (c.owner == null || c.owner.isResumed())) return c;
        }
        return null;
    }

    public boolean hasEnabledCallbacks() { return active() != null; }

    public void onBackPressed() {
        OnBackPressedCallback c = active();
        if (c != null) c.handleOnBackPressed();
        else if (fallback != null) fallback.run();
    }
}
