/*
 * Shows each string in the platform's simple_list_item_1 row, whose TextView has the id text1.
 * setItems swaps in a new list but does not notify, so the caller must call a notify method
 * afterwards for the rows to change.
 */
package com.ixnonor.crafts.others;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;

/** The search results: one text row per string. */
public class SearchResultsAdapter extends RecyclerView.Adapter<SearchResultsAdapter.Holder> {

    private ArrayList<String> items;
    private final Activity activity;

    public SearchResultsAdapter(ArrayList<String> items, Activity activity) {
        this.items = items;
        this.activity = activity;
    }

    public void setItems(ArrayList<String> items) {
        this.items = items;
    }

    @Override
    public Holder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new Holder(LayoutInflater.from(activity).inflate(android.R.layout.simple_list_item_1, parent, false));
    }

    @Override
    public void onBindViewHolder(Holder holder, int position) {
        // Reads from whatever list was set last, so the position must be below that list's size at
        // bind time.
        holder.text.setText(items.get(position));
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    static class Holder extends RecyclerView.ViewHolder {
        TextView text;

        Holder(View itemView) {
            super(itemView);
            text = itemView.findViewById(android.R.id.text1);
        }
    }
}
