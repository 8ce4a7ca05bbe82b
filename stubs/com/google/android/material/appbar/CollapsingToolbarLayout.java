// Stand-in for material's CollapsingToolbarLayout: a FrameLayout showing its title over its children (never collapses).
package com.google.android.material.appbar;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.TextView;

public class CollapsingToolbarLayout extends FrameLayout {
    private final TextView title;

    public CollapsingToolbarLayout(Context context) { this(context, null); }

    public CollapsingToolbarLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        title = new TextView(context);
        title.setTextColor(Color.WHITE);
        title.setTextSize(24);
        int pad = (int) (16 * getResources().getDisplayMetrics().density);
        title.setPadding(pad, pad, pad, pad);
    }

    /** Shows the title at the bottom, above the other children. */
    public void setTitle(CharSequence text) {
        title.setText(text);
        removeView(title);
        addView(title, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.BOTTOM | Gravity.START));
    }

    public CharSequence getTitle() { return title.getText(); }

    /** The title is always shown expanded, in this typeface. */
    public void setExpandedTitleTypeface(Typeface typeface) { title.setTypeface(typeface); }

    /** The layout never collapses, so the collapsed typeface is not shown. */
    public void setCollapsedTitleTypeface(Typeface typeface) { }
}
