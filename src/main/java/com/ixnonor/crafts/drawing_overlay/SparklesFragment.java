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

/**
 * Entry screen with two choices: the anime generator, and tracing, which shows the info pages once
 * before the image list.
 */
public final class SparklesFragment extends Fragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                              Bundle savedInstanceState) {

        View rootView = inflater.inflate(R.layout.fragment_sparkles,
                container, false);
        return rootView;
    }


    @Override
    public void w0(Bundle savedInstanceState) {
        super.w0(savedInstanceState);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        LinearLayout imageGenerateLayout = view.findViewById(R.id.imageGenerateLayout);
        LinearLayout imageDrawingLayout = view.findViewById(R.id.imageDrawingLayout);

        // If m() returns null, the preferences stay null, and the drawing tap always opens
        // TracingInfoActivity. The preferences are keyed by package name, as TracingInfoActivity
        // does.
        SharedPreferences sharedPreferences = m() != null
                ? m().getSharedPreferences(m() != null ? m().getPackageName() : null, Context.MODE_PRIVATE)
                : null;

        imageGenerateLayout.setOnClickListener(v -> {
            Intent intent = new Intent(A1(), AnimeGeneratorActivity.class);
            startActivity(intent);
        });

        imageDrawingLayout.setOnClickListener(v -> {
            // TracingInfoActivity sets this flag only when its last page is confirmed.
            boolean isTracingInfoShown = sharedPreferences != null && sharedPreferences.getBoolean("TracingInfoPageShown", false);
            Intent intent = isTracingInfoShown
                    ? new Intent(A1(), DrawingImageListActivity.class)
                    : new Intent(A1(), TracingInfoActivity.class);
            startActivity(intent);
        });
    }
}
