/*
 * Backs a RecyclerView with a list of strings, one padded TextView per row, built in code rather
 * than inflated. The adapter keeps the list it was given, so changes to that list show only after
 * the owner notifies the adapter.
 */
package adapters;

import android.content.Context;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;

/** Lists a pack's items, one text row each. */
public class PackAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    Context context;
    ArrayList<String> items;

    public PackAdapter(Context context, ArrayList<String> items) {
        this.context = context;
        this.items = items;
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        TextView row = new TextView(context);
        // setPadding takes raw pixels and setTextSize takes scaled pixels, so the text scales with
        // the font setting but the padding does not.
        row.setPadding(32, 24, 32, 24);
        row.setTextSize(16);
        return new RecyclerView.ViewHolder(row) {};
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        ((TextView) holder.itemView).setText(items.get(position));
    }
}
