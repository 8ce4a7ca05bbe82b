// Stand-in for material's BottomNavigationView: a row of menu item titles, the selected one coloured.
package com.google.android.material.bottomnavigation;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.widget.LinearLayout;
import android.widget.PopupMenu;
import android.widget.TextView;

/** One clickable TextView per menu item; a tap or setSelectedItemId selects like the real bar. */
public class BottomNavigationView extends LinearLayout {
    private static final int SELECTED = 0xFF1E88E5, NORMAL = 0xFF757575;
    private final Menu menu;
    private int selectedId;
    private OnNavigationItemSelectedListener listener;

    /** Told when an item is chosen; returning true marks it selected. */
    public interface OnNavigationItemSelectedListener {
        boolean onNavigationItemSelected(MenuItem item);
    }

    public BottomNavigationView(Context context) { this(context, null); }

    public BottomNavigationView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setBackgroundColor(Color.WHITE);
        menu = new PopupMenu(context, this).getMenu();
    }

    /** Adds the items of a menu resource; the first item starts selected. */
    public void inflateMenu(int menuRes) {
        new MenuInflater(getContext()).inflate(menuRes, menu);
        if (selectedId == 0 && menu.size() > 0) selectedId = menu.getItem(0).getItemId();
        removeAllViews();
        int pad = (int) (12 * getResources().getDisplayMetrics().density);
        for (int i = 0; i < menu.size(); i++) {
            MenuItem item = menu.getItem(i);
            TextView tab = new TextView(getContext());
            tab.setText(item.getTitle());
            tab.setGravity(Gravity.CENTER);
            tab.setPadding(0, pad, 0, pad);
            tab.setTag(item.getItemId());
            tab.setOnClickListener(v -> setSelectedItemId(item.getItemId()));
            addView(tab, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        }
        paint();
    }

    public Menu getMenu() { return menu; }
    public int getSelectedItemId() { return selectedId; }

    /** Selects like a tap: the listener is told, and unless it returns false the item becomes selected. */
    public void setSelectedItemId(int itemId) {
        MenuItem item = menu.findItem(itemId);
        if (item == null || (listener != null && !listener.onNavigationItemSelected(item))) return;
        selectedId = itemId;
        paint();
    }

    public void setOnNavigationItemSelectedListener(OnNavigationItemSelectedListener listener) {
        this.listener = listener;
    }

    private void paint() {
        MenuItem item = menu.findItem(selectedId);
        if (item != null) item.setChecked(true);
        for (int i = 0; i < getChildCount(); i++) {
            TextView tab = (TextView) getChildAt(i);
            tab.setSelected(tab.getTag().equals(selectedId));
            tab.setTextColor(tab.isSelected() ? SELECTED : NORMAL);
        }
    }
}
