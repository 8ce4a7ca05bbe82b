/*
 * A menu fragment with two entries. Generate always opens AnimeGeneratorActivity. Drawing opens
 * DrawingImageListActivity once TracingInfoActivity has stored its "TracingInfoPageShown" flag,
 * and opens TracingInfoActivity before that. The preferences object is fetched once per view, but
 * the flag is read again on every tap.
 */
package com.ixnonor.crafts.drawing_overlay;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.fragment.app.Fragment;

import com.ixnonor.crafts.animegenerator.AnimeGeneratorActivity;

import comics.manga.reviews.toon.R;

public final class SparklesFragment extends Fragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                              Bundle savedInstanceState) {

        // attachToRoot is false because the fragment manager adds the returned view to the
        // container.
        View rootView = inflater.inflate(R.layout.fragment_sparkles,
                container, false);
        return rootView;
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        LinearLayout imageGenerateLayout = view.findViewById(R.id.imageGenerateLayout);
        LinearLayout imageDrawingLayout = view.findViewById(R.id.imageDrawingLayout);

        // If getActivity() returns null, the preferences stay null, and the drawing tap always opens
        // TracingInfoActivity. The preferences are keyed by package name, as TracingInfoActivity
        // does.
        SharedPreferences sharedPreferences = getActivity() != null
                ? getActivity().getSharedPreferences(getActivity() != null ? getActivity().getPackageName() : null, Context.MODE_PRIVATE)
                : null;

        imageGenerateLayout.setOnClickListener(v -> {
            Intent intent = new Intent(requireContext(), AnimeGeneratorActivity.class);
            startActivity(intent);
        });

        imageDrawingLayout.setOnClickListener(v -> {
            // Read at tap time, so after the intro has been finished and saved, the next tap goes
            // straight to the list.
            boolean isTracingInfoShown = sharedPreferences != null && sharedPreferences.getBoolean("TracingInfoPageShown", false);
            Intent intent = isTracingInfoShown
                    ? new Intent(requireContext(), DrawingImageListActivity.class)
                    : new Intent(requireContext(), TracingInfoActivity.class);
            startActivity(intent);
        });
    }
}
