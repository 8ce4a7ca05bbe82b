/*
 * Binds a list of AppGroup records to RecyclerView rows. onCreateViewHolder inflates the row
 * layout and caches its views in Holder, and onBindViewHolder fills them, building one TextView
 * per app each time a row is bound. The list starts empty, so no rows appear until setGroups
 * replaces it, together with the names and positions lists, and redraws every row. The click
 * listener captures the group bound at that moment, so a recycled row always opens the group it
 * currently shows.
 */
package groups;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import api.ApiClient;

import com.bumptech.glide.Glide;
import com.ixnonor.crafts.fragment.grouping.OtherAppsActivity;

import comics.manga.reviews.toon.R;

import java.util.ArrayList;

/**
 * The app groups: each row shows the group's image, name, short description and the names of its
 * apps; a tap opens OtherAppsActivity with the group's name as "appName".
 */
public class GroupingAdapter extends RecyclerView.Adapter<GroupingAdapter.Holder> {

    private final Activity activity;
    private final Context context;
    /**
     * Starts empty rather than null, so getItemCount returns 0 before setGroups is called.
     */
    private ArrayList<AppGroup> groups = new ArrayList<>();
    private ArrayList<String> names;
    private ArrayList<Integer> positions;

    /** The client and the screen size are not used. */
    public GroupingAdapter(Activity activity, Context context, ApiClient apiClient, ArrayList<String> names,
                           ArrayList<Integer> positions, int width, int height) {
        this.activity = activity;
        this.context = context;
        this.names = names;
        this.positions = positions;
    }

    public void setGroups(ArrayList<AppGroup> groups, ArrayList<String> names, ArrayList<Integer> positions) {
        this.groups = groups;
        this.names = names;
        this.positions = positions;
        // Redraws every row, because the whole list may have been replaced and no per-item
        // difference is worked out.
        notifyDataSetChanged();
    }

    @Override
    public Holder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new Holder(LayoutInflater.from(context).inflate(R.layout.own1_group_item, parent, false));
    }

    @Override
    public void onBindViewHolder(Holder holder, int position) {
        final AppGroup group = groups.get(position);
        holder.name.setText(group.getName());
        holder.description.setText(group.getShortDescription());
        Glide.with(context).load(group.getImageUrl()).placeholder(R.drawable.tile_default_diet).into(holder.image);
        // Rows are recycled, so the names added for an earlier group must be cleared first;
        // without this they would pile up in the row.
        holder.apps.removeAllViews();
        if (group.getApps() != null) {
            for (AppEntry app : group.getApps()) {
                TextView text = new TextView(context);
                text.setText(app.getName());
                // The 24 pixels of right padding keep neighbouring app names apart in the
                // horizontal row.
                text.setPadding(0, 0, 24, 0);
                holder.apps.addView(text);
            }
        }
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(activity, OtherAppsActivity.class);
                intent.putExtra("appName", group.getName());
                activity.startActivity(intent);
            }
        });
    }

    @Override
    public int getItemCount() {
        return groups.size();
    }

    static class Holder extends RecyclerView.ViewHolder {
        ImageView image;
        TextView name, description;
        LinearLayout apps;

        Holder(View itemView) {
            super(itemView);
            image = itemView.findViewById(R.id.own1_group_image);
            name = itemView.findViewById(R.id.own1_group_name);
            description = itemView.findViewById(R.id.own1_group_description);
            apps = itemView.findViewById(R.id.own1_group_apps);
        }
    }
}
