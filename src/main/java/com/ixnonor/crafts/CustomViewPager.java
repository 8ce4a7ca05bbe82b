/*
 * Adds nothing to ViewPager; layout inflation calls the AttributeSet constructor, and code uses
 * the single-argument one.
 */
package com.ixnonor.crafts;

import android.content.Context;
import android.util.AttributeSet;

import androidx.viewpager.widget.ViewPager;

/** The articles' pager (inflated from XML); it pages like a plain ViewPager. */
public class CustomViewPager extends ViewPager {

    public CustomViewPager(Context context) {
        super(context);
    }

    public CustomViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
