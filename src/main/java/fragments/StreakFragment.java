/*
 * Builds the streak screen by reading one stored count from the app's private preferences file,
 * which is named after the package, and formatting it into a string resource.
 */
package fragments;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import comics.manga.reviews.toon.R;

/** Shows the video streak: the days in a row CookbookWebViewFragment counts in "VideoStreakCount". */
public class StreakFragment extends Fragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.own1_fragment_streak, container, false);
        // A missing key reads as 0, so the screen shows a zero count before any streak is stored;
        // the value is read only when the view is built and is not refreshed while it stays open.
        int count = requireContext().getSharedPreferences(requireContext().getPackageName(), Context.MODE_PRIVATE)
                .getInt("VideoStreakCount", 0);
        ((TextView) view.findViewById(R.id.own1_streak_count)).setText(getString(R.string.own1_streak_count, count));
        return view;
    }
}
