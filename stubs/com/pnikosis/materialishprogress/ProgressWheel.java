// Stand-in for materialish-progress's ProgressWheel: a plain indeterminate ProgressBar.
package com.pnikosis.materialishprogress;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ProgressBar;

/**
 * Extends ProgressBar here, while the library's ProgressWheel extends View.
 */
public class ProgressWheel extends ProgressBar {
    public ProgressWheel(Context context) { super(context); }
    public ProgressWheel(Context context, AttributeSet attrs) { super(context, attrs); }
}
