// Stand-in for material's Snackbar: a text shown at the bottom of the window for a while.
package com.google.android.material.snackbar;

import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

public class Snackbar {
    public static final int LENGTH_SHORT = -1;
    public static final int LENGTH_LONG = 0;
    private final ViewGroup parent;
    private final TextView view;
    private final int duration;

    private Snackbar(ViewGroup parent, CharSequence text, int duration) {
        this.parent = parent;
        this.duration = duration;
        view = new TextView(parent.getContext());
        int pad = (int) (16 * parent.getResources().getDisplayMetrics().density);
        view.setPadding(pad, pad, pad, pad);
        view.setBackgroundColor(0xFF323232);
        view.setTextColor(Color.WHITE);
        view.setText(text);
    }

    /** A snackbar for the window content (android.R.id.content) that holds view. */
    public static Snackbar make(View view, CharSequence text, int duration) {
        ViewGroup content = view.getRootView().findViewById(android.R.id.content);
        if (content == null) throw new IllegalArgumentException("No suitable parent found from the given view. Please provide a valid view.");
        return new Snackbar(content, text, duration);
    }

    public View getView() { return view; }

    /** Adds the text at the bottom and removes it after 2 s (LENGTH_LONG 3.5 s, or duration ms when positive). */
    public void show() {
        // The view is added at once, with no slide-in and no queue, so several can overlap;
        // material's Snackbar animates and shows one at a time.
        parent.addView(view, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM));
        parent.postDelayed(() -> parent.removeView(view), duration > 0 ? duration : duration == LENGTH_LONG ? 3500 : 2000);
    }
}
