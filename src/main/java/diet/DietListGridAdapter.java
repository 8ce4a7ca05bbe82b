/*
 * Reuses all of DietListAdapter's data handling and binding and changes only which layout the plan
 * rows inflate. That layout must carry the same dietName, dietSection, dietDescription and
 * dietImage ids, since the parent binds by those ids.
 */
package diet;

import android.app.Activity;
import android.content.Context;

import com.ixnonor.crafts.diet_list.DietListFragment;

import java.util.ArrayList;

import api.ApiClient;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import comics.manga.reviews.toon.R;

/** The course list for tablets: the same as DietListAdapter, each plan a card with the image on top. */
public class DietListGridAdapter extends DietListAdapter {

    public DietListGridAdapter(Context context, Activity activity, ArrayList<DietPlanItem> dietItems, InterstitialAd interstitialAd,
                               ApiClient apiClient, ArrayList<String> courseNames, ArrayList<String> coursePackageNames,
                               DietListFragment fragment, ArrayList<String> viewTypes, ArrayList<Integer> itemIndexes) {
        super(context, activity, dietItems, interstitialAd, apiClient, courseNames, coursePackageNames, fragment, viewTypes, itemIndexes);
    }

    @Override
    int rowLayout() {
        // Used only for plan rows; the header keeps its own layout.
        return R.layout.own2_diet_grid_row;
    }
}
