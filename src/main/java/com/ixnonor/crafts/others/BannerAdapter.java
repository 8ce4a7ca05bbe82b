/*
 * Binds BannerItem rows into the inflated own1_banner_item layout, and each holder keeps its title
 * and image views. Binding branches on the item. An "ad" row clears and hides what a banner row
 * set, and a banner row sets everything again, so recycled holders show nothing left over from the
 * other kind.
 */
package com.ixnonor.crafts.others;

import android.app.Activity;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.GradientDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;

import comics.manga.reviews.toon.R;

import java.util.ArrayList;

/**
 * The home banners: each item shows its title and image on a start-to-end colour gradient; an
 * "ad" item (no ad server) stays a plain card. Of the constructor's arguments only the items,
 * the title typeface and the activity are used.
 */
public class BannerAdapter extends RecyclerView.Adapter<BannerAdapter.Holder> {

    private final ArrayList<BannerItem> items;
    private final Typeface titleTypeface;
    private final Activity activity;

    /**
     * All other arguments are dropped; the title face comes from black, not regular.
     */
    public BannerAdapter(ArrayList<BannerItem> items, int itemWidth, int screenWidth, int delta, int deltaTop,
                         ArrayList<Integer> specialPositions, Typeface regular, Typeface black, boolean connected,
                         int memoryClass, Resources resources, String packageName, Activity activity, Object unused,
                         View progressView, boolean flag, RecyclerView recyclerView) {
        this.items = items;
        this.titleTypeface = black;
        this.activity = activity;
    }

    @Override
    public Holder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new Holder(LayoutInflater.from(activity).inflate(R.layout.own1_banner_item, parent, false));
    }

    @Override
    public void onBindViewHolder(Holder holder, int position) {
        BannerItem item = items.get(position);
        // The literal comes first, so a null title falls through to the banner branch instead of
        // throwing.
        if ("ad".equals(item.getTitle())) {
            holder.itemView.setBackgroundColor(Color.LTGRAY);
            holder.title.setText("");
            holder.image.setVisibility(View.GONE);
            return;
        }
        // Both colours must be strings Color.parseColor can read, such as "#RRGGBB", or binding
        // throws. The gradient runs left to right from the start colour to the end colour.
        holder.itemView.setBackground(new GradientDrawable(GradientDrawable.Orientation.LEFT_RIGHT,
                new int[]{Color.parseColor(item.getStartColor()), Color.parseColor(item.getEndColor())}));
        holder.title.setTypeface(titleTypeface);
        holder.title.setText(item.getTitle());
        holder.image.setVisibility(View.VISIBLE);
        // The placeholder shows until Glide has loaded the image.
        Glide.with(activity).load(item.getImageUrl()).placeholder(R.drawable.tile_default_diet).into(holder.image);
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    /**
     * Looks up its views once per holder, so binding doesn't search the layout again.
     */
    static class Holder extends RecyclerView.ViewHolder {
        TextView title;
        ImageView image;

        Holder(View itemView) {
            super(itemView);
            title = itemView.findViewById(R.id.own1_banner_title);
            image = itemView.findViewById(R.id.own1_banner_image);
        }
    }
}
