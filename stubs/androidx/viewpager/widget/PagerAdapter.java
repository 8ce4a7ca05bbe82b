// Stand-in for androidx.viewpager's PagerAdapter: supplies a ViewPager's pages.
package androidx.viewpager.widget;

import android.view.View;
import android.view.ViewGroup;

public abstract class PagerAdapter {
    public static final int POSITION_UNCHANGED = -1;
    public static final int POSITION_NONE = -2;
    ViewPager pager;

    public abstract int getCount();
    public abstract boolean isViewFromObject(View view, Object object);

    /** Adds the page for position to container and returns its key object. */
    public Object instantiateItem(ViewGroup container, int position) {
        throw new UnsupportedOperationException("Required method instantiateItem was not overridden");
    }

    /** Removes the page of the key object from container. */
    public void destroyItem(ViewGroup container, int position, Object object) {
        throw new UnsupportedOperationException("Required method destroyItem was not overridden");
    }

    /** The page's new position, POSITION_UNCHANGED, or POSITION_NONE to rebuild it. */
    public int getItemPosition(Object object) { return POSITION_UNCHANGED; }
    public void notifyDataSetChanged() { if (pager != null) pager.dataSetChanged(); }
}
