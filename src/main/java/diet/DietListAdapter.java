/*
 * Drives a list that mixes one header type with plan rows through two parallel lists. viewTypes
 * gives each position's kind, and itemIndexes maps each position to an index in dietItems.
 * getItemViewType turns the kind into 0 or 1, and onCreateViewHolder inflates the header or
 * rowLayout(). Binding fills either the course chooser or one plan's texts and image. The chooser
 * writes the chosen course to prefs and swaps in a fresh DietListFragment.
 */
package diet;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.ixnonor.crafts.diet_list.DietListFragment;

import java.util.ArrayList;

import api.ApiClient;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import comics.manga.reviews.toon.R;

/**
 * The course list: position 0 is the "coursesSelect" header (the current course and, when courses
 * are known, one choice per course); every "newDietData" row shows
 * dietItems.get(itemIndexes.get(position)). The activity and the client are not needed by the rows.
 */
public class DietListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    Context context;
    ArrayList<DietPlanItem> dietItems;
    InterstitialAd interstitialAd;
    ArrayList<String> courseNames;
    /**
     * Parallel to courseNames: entry i is the id stored when course i is chosen, so this list must
     * be at least as long as courseNames.
     */
    ArrayList<String> coursePackageNames;
    DietListFragment fragment;
    ArrayList<String> viewTypes;
    /**
     * Must hold an entry for every position, header included, even though header entries are never
     * read. For example, viewTypes ["coursesSelect", "newDietData", "newDietData"] with
     * itemIndexes [0, 0, 1] shows dietItems 0 and 1 at positions 1 and 2.
     */
    ArrayList<Integer> itemIndexes;

    public DietListAdapter(Context context, Activity activity, ArrayList<DietPlanItem> dietItems, InterstitialAd interstitialAd,
                           ApiClient apiClient, ArrayList<String> courseNames, ArrayList<String> coursePackageNames,
                           DietListFragment fragment, ArrayList<String> viewTypes, ArrayList<Integer> itemIndexes) {
        this.context = context;
        this.dietItems = dietItems;
        this.interstitialAd = interstitialAd;
        this.courseNames = courseNames;
        this.coursePackageNames = coursePackageNames;
        this.fragment = fragment;
        this.viewTypes = viewTypes;
        this.itemIndexes = itemIndexes;
    }

    /** Kept only: no ad is shown from the list. */
    public void setInterstitialAd(InterstitialAd interstitialAd) {
        this.interstitialAd = interstitialAd;
    }

    /** The layout of one plan row; the grid uses a card with the image on top. */
    int rowLayout() {
        return R.layout.own2_diet_row;
    }

    @Override
    public int getItemCount() {
        return viewTypes.size();
    }

    @Override
    public int getItemViewType(int position) {
        // Any kind other than "coursesSelect" counts as a plan row.
        return viewTypes.get(position).equals("coursesSelect") ? 0 : 1;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Type 0 gets the header layout; type 1 asks rowLayout(), the one hook the grid subclass
        // overrides.
        View itemView = LayoutInflater.from(context).inflate(viewType == 0 ? R.layout.own2_diet_header : rowLayout(), parent, false);
        return new RecyclerView.ViewHolder(itemView) {};
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        View view = holder.itemView;
        if (getItemViewType(position) == 0) {
            bindHeader(view);
            return;
        }
        // A two-step lookup: the position gives an index through itemIndexes, and the index gives
        // the plan.
        DietPlanItem item = dietItems.get(itemIndexes.get(position));
        ((TextView) view.findViewById(R.id.dietName)).setText(item.getName());
        ((TextView) view.findViewById(R.id.dietSection)).setText(item.getSection());
        ((TextView) view.findViewById(R.id.dietDescription)).setText(item.getModules());
        Glide.with(context).load(item.getCoverImage()).placeholder(R.drawable.tile_default_diet)
                .into((ImageView) view.findViewById(R.id.dietImage));
    }

    /**
     * Shows the current course ("All courses" when none is chosen) and a choice per course. Choosing stores the package name as "currentCourseId" and opens the list
     * afresh: a new DietListFragment replaces this one in the same container.
     */
    void bindHeader(View view) {
        final SharedPreferences prefs = context.getSharedPreferences(context.getPackageName(), Context.MODE_PRIVATE);
        String current = prefs.getString("currentCourseId", "");
        TextView title = view.findViewById(R.id.courseTitle);
        // Reset to the default first, so a rebind after the choice changed drops the old title.
        title.setText(R.string.all_courses);
        LinearLayout choices = view.findViewById(R.id.courseChoices);
        // The header holder may be a rebind of one that already holds choices; clearing first
        // keeps them from piling up.
        choices.removeAllViews();
        // With either list null, the header shows only the default title.
        if (courseNames == null || coursePackageNames == null) {
            return;
        }
        for (int i = 0; i < courseNames.size(); i++) {
            final String id = coursePackageNames.get(i);
            TextView choice = new TextView(context);
            choice.setText(courseNames.get(i));
            choice.setPadding(24, 16, 24, 16);
            // A stored id that matches no course leaves the default title and no bold choice.
            if (id.equals(current)) {
                title.setText(courseNames.get(i));
                choice.setTypeface(Typeface.DEFAULT_BOLD);
            }
            choice.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    prefs.edit().putString("currentCourseId", id).apply();
                    // The fragment's view must be attached and its parent must carry the
                    // container's id, or the replace has no target.
                    int containerId = ((View) fragment.getView().getParent()).getId();
                    fragment.getParentFragmentManager().beginTransaction()
                            .replace(containerId, new DietListFragment()).commit();
                }
            });
            choices.addView(choice);
        }
    }
}
