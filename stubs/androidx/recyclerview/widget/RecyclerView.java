// Stand-in for androidx.recyclerview's RecyclerView: a scrolling list that binds every item (no recycling).
package androidx.recyclerview.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import java.util.ArrayList;
import java.util.List;

/**
 * Holds a ScrollView (or HorizontalScrollView) around a LinearLayout with one view per item; a
 * GridLayoutManager fills rows of horizontal LinearLayouts by span size. Rebuilt on setAdapter,
 * setLayoutManager and notifyDataSetChanged.
 */
public class RecyclerView extends FrameLayout {
    private Adapter adapter;
    private LayoutManager layout;
    private FrameLayout scroller;
    private LinearLayout list;
    private final List<ViewHolder> holders = new ArrayList<>();
    private final List<OnScrollListener> scrollListeners = new ArrayList<>();

    public RecyclerView(Context context) { this(context, null); }
    public RecyclerView(Context context, AttributeSet attrs) { super(context, attrs); }

    public void setLayoutManager(LayoutManager layoutManager) {
        layout = layoutManager;
        rebuild();
    }

    public LayoutManager getLayoutManager() { return layout; }

    public void setAdapter(Adapter adapter) {
        if (this.adapter != null) this.adapter.owner = null;
        this.adapter = adapter;
        if (adapter != null) adapter.owner = this;
        rebuild();
    }

    public Adapter getAdapter() { return adapter; }

    /** Every item is bound anyway; kept for callers. */
    public void setHasFixedSize(boolean fixed) { }

    /** Nothing is recycled; kept for callers. */
    public void setItemViewCacheSize(int size) { }

    public void addOnScrollListener(OnScrollListener listener) { scrollListeners.add(listener); }

    /** Scrolls the list; the listeners hear the distance actually scrolled. */
    @Override
    public void scrollBy(int x, int y) { if (scroller != null) scroller.scrollBy(x, y); }

    private void rebuild() {
        boolean grid = layout instanceof GridLayoutManager;
        LinearLayoutManager linear = layout instanceof LinearLayoutManager l ? l : null;
        boolean horizontal = !grid && linear != null && linear.orientation == LinearLayoutManager.HORIZONTAL;
        if (scroller == null || horizontal != (scroller instanceof HorizontalScrollView)) {
            removeAllViews();
            scroller = horizontal ? new HorizontalScrollView(getContext()) : new ScrollView(getContext());
            list = new LinearLayout(getContext());
            list.setOrientation(horizontal ? LinearLayout.HORIZONTAL : LinearLayout.VERTICAL);
            scroller.addView(list, new FrameLayout.LayoutParams(horizontal ? LayoutParams.WRAP_CONTENT : LayoutParams.MATCH_PARENT,
                    horizontal ? LayoutParams.MATCH_PARENT : LayoutParams.WRAP_CONTENT));
            scroller.setOnScrollChangeListener((v, x, y, oldX, oldY) -> {
                for (OnScrollListener l : new ArrayList<>(scrollListeners)) l.onScrolled(this, x - oldX, y - oldY);
            });
            addView(scroller, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        }
        list.removeAllViews();
        holders.clear();
        if (adapter == null) return;
        int spans = grid ? ((GridLayoutManager) layout).getSpanCount() : 1;
        LinearLayout row = null;
        int used = 0;
        for (int i = 0; i < adapter.getItemCount(); i++) {
            ViewHolder holder = adapter.onCreateViewHolder(this, adapter.getItemViewType(i));
            holder.position = i;
            holders.add(holder);
            adapter.onBindViewHolder(holder, i);
            View v = holder.itemView;
            ViewGroup.LayoutParams p = v.getLayoutParams();
            LinearLayout.LayoutParams lp = p instanceof MarginLayoutParams mp ? new LinearLayout.LayoutParams(mp)
                    : new LinearLayout.LayoutParams(p != null ? p : new ViewGroup.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
            if (!grid) {
                list.addView(v, linear != null && linear.reverse ? 0 : -1, lp);
                continue;
            }
            GridLayoutManager.SpanSizeLookup lookup = ((GridLayoutManager) layout).getSpanSizeLookup();
            int span = lookup == null ? 1 : lookup.getSpanSize(i);
            if (row == null || used + span > spans) {
                row = new LinearLayout(getContext());
                row.setWeightSum(spans);
                list.addView(row, new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
                used = 0;
            }
            used += span;
            lp.width = 0;
            lp.weight = span;
            row.addView(v, lp);
        }
    }

    /** Supplies and binds the item views. */
    public abstract static class Adapter<VH extends ViewHolder> {
        RecyclerView owner;

        public abstract VH onCreateViewHolder(ViewGroup parent, int viewType);
        public abstract void onBindViewHolder(VH holder, int position);
        public abstract int getItemCount();
        public int getItemViewType(int position) { return 0; }

        /** Rebuilds every item of the list showing this adapter. */
        public final void notifyDataSetChanged() { if (owner != null) owner.rebuild(); }

        /** Binds the item at position again. */
        @SuppressWarnings("unchecked")
        public final void notifyItemChanged(int position) {
            if (owner != null && position >= 0 && position < owner.holders.size()) onBindViewHolder((VH) owner.holders.get(position), position);
        }
    }

    /** One item's view and its position. */
    public abstract static class ViewHolder {
        public final View itemView;
        int position = -1;

        public ViewHolder(View itemView) { this.itemView = itemView; }
        public final int getAdapterPosition() { return position; }
        public final int getBindingAdapterPosition() { return position; }
    }

    /** How items are arranged: see LinearLayoutManager and GridLayoutManager. */
    public abstract static class LayoutManager { }

    /** Hears the list scroll. */
    public abstract static class OnScrollListener {
        public void onScrolled(RecyclerView recyclerView, int dx, int dy) { }
        public void onScrollStateChanged(RecyclerView recyclerView, int newState) { }
    }
}
