// Stand-in for androidx.recyclerview's GridLayoutManager: vertical rows of spanCount columns.
package androidx.recyclerview.widget;

import android.content.Context;

public class GridLayoutManager extends LinearLayoutManager {
    private final int spanCount;
    private SpanSizeLookup lookup;

    public GridLayoutManager(Context context, int spanCount) {
        super(context);
        this.spanCount = spanCount;
    }

    public int getSpanCount() { return spanCount; }
    public void setSpanSizeLookup(SpanSizeLookup lookup) { this.lookup = lookup; }
    public SpanSizeLookup getSpanSizeLookup() { return lookup; }

    /** How many columns the item at a position takes (1 when none is set). */
    public abstract static class SpanSizeLookup {
        public abstract int getSpanSize(int position);
    }
}
