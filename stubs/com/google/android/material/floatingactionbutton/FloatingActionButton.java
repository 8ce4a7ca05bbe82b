// Stand-in for material's FloatingActionButton: an ImageButton that hides and shows.
package com.google.android.material.floatingactionbutton;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageButton;

public class FloatingActionButton extends ImageButton {
    public FloatingActionButton(Context context) { super(context); }
    public FloatingActionButton(Context context, AttributeSet attrs) { super(context, attrs); }
    /**
     * Changes visibility at once, while material's button animates hiding and showing.
     */
    public void hide() { setVisibility(GONE); }
    public void show() { setVisibility(VISIBLE); }
}
