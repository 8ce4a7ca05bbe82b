// Stand-in for androidx.navigation's NavHostFragment: a frame whose child fragments are the destinations.
package androidx.navigation.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.fragment.app.Fragment;
import androidx.navigation.NavController;

public class NavHostFragment extends Fragment {
    private final NavController navController = new NavController(this);

    public NavHostFragment() {}
    public final NavController getNavController() { return navController; }

    /** A FrameLayout with this fragment's own container id, which the destinations go into. */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        FrameLayout frame = new FrameLayout(inflater.getContext());
        frame.setId(getId());
        return frame;
    }
}
