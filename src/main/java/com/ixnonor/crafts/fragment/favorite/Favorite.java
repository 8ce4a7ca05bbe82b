/*
 * Shows the favorites held in apiClient.dataStore as a list, or shows noDataLayout when there are
 * none. onViewCreated takes the ApiClient from the hosting MainActivity, or builds a new one, then
 * reads the stored items and toggles which view is visible. For a non-empty list, showFavorites
 * picks a layout manager and builds an ArticleAdapter, then hands it to setAdapterOrShowRetry.
 * That method attaches the adapter only when a connected network exists. Otherwise it opens a
 * non-cancelable dialog: retry checks again, and cancel finishes the host activity.
 */
package com.ixnonor.crafts.fragment.favorite;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import api.ApiClient;

import com.ixnonor.crafts.activity.MainActivity;
import com.ixnonor.crafts.others.BannerItem;

import comics.manga.reviews.toon.R;

import app.favorites.ArticleAdapter;

import java.util.ArrayList;

/**
 * Lists the favorites held by apiClient.dataStore, or shows noDataLayout instead of the list
 * when there are none.
 */
public class Favorite extends Fragment {

    ApiClient apiClient;
    private ConstraintLayout noDataLayout;
    private View rootView;
    private RecyclerView recyclerView;

    /**
     * Builds but does not show the dialog. Retry runs the same online check as
     * setAdapterOrShowRetry, and cancel casts the context to Activity and finishes it. If building
     * throws, null is returned, and the caller's show() then throws inside the caller's own catch.
     */
    private AlertDialog createRetryDialog(Context context, RecyclerView recyclerView, ArticleAdapter adapter) {

        AlertDialog alertDialog = null;

        try {

            AlertDialog.Builder builder = new AlertDialog.Builder(context)
                    .setCancelable(false)
                    .setTitle(getString(R.string.no_connection))
                    .setMessage(getString(R.string.no_internet))
                    .setPositiveButton(getString(R.string.retry), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {

                            try {

                                if (isOnline(context)) {

                                    recyclerView.setAdapter(adapter);

                                } else {

                                    // Each retry while still offline builds and shows a fresh
                                    // dialog, so the loop ends only when a network connects or the
                                    // user cancels.
                                    createRetryDialog(context, recyclerView, adapter).show();

                                }


                            } catch (Exception e) {

                                e.printStackTrace();

                            }

                        }
                    })
                    .setNegativeButton(getString(R.string.cancel), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {

                            try {

                                ((Activity) context).finish();

                            } catch (Exception e) {

                                e.printStackTrace();

                            }

                        }
                    });

            alertDialog = builder.create();

        } catch (Exception e) {

            e.printStackTrace();

        }

        return alertDialog;

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // Inflate the layout for this fragment

        return rootView = inflater.inflate(R.layout.fragment_favorite, container, false);

    }

    /**
     * Returns true only when an active network exists and reports isConnected. If the lookup
     * itself throws, the fallback value true is returned, so a failed check counts as online.
     */
    public boolean isOnline(Context context) {

        boolean isOnline = true;

        try {

            ConnectivityManager cm =
                    (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);

            NetworkInfo netInfo = cm.getActiveNetworkInfo();
            return netInfo != null && netInfo.isConnected();

        } catch (Exception e) {

            e.printStackTrace();

        }

        return isOnline;

    }

    /**
     * Shared entry point for the first attempt; later attempts go through the dialog's retry
     * button.
     */
    public void setAdapterOrShowRetry(Context context, RecyclerView recyclerView, ArticleAdapter adapter) {

        try {

            if (isOnline(context)) {

                recyclerView.setAdapter(adapter);

            } else {

                createRetryDialog(context, recyclerView, adapter).show();

            }


        } catch (Exception e) {

            e.printStackTrace();

        }

    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        noDataLayout = view.findViewById(R.id.noDataLayout);

        recyclerView = view.findViewById(R.id.favoriteRecyclerView);

        try {
            // The cast throws when the fragment is hosted by another activity, such as
            // FavoriteActivity. Both that case and a null field end with a new ApiClient built
            // with null arguments.
            apiClient = ((MainActivity) getActivity()).apiClient;

            if(apiClient==null) apiClient = new ApiClient(getActivity(), null, null);

        } catch (Exception e) {

            apiClient = new ApiClient(getActivity(), null, null);

        }

        try {

            ArrayList<BannerItem> favorites = apiClient.dataStore.getItems();
            // A null or empty list hides the RecyclerView, so showFavorites only ever runs with at
            // least one item.
            if (favorites != null && favorites.size() > 0) {

                recyclerView.setVisibility(View.VISIBLE);

                noDataLayout.setVisibility(View.GONE);

                showFavorites(favorites);

            } else {

                recyclerView.setVisibility(View.GONE);

                noDataLayout.setVisibility(View.VISIBLE);

            }

        } catch (Exception e) {

            // The error is only logged; both views keep whatever visibility they had from the
            // layout.
            Log.d("thearticleadapter", "from error " + e.getMessage());

            e.printStackTrace();

        }

    }

    /**
     * Needs recyclerView to be assigned, so it only works after onViewCreated has run.
     */
    public void showFavorites(ArrayList<BannerItem> favorites) {

        recyclerView.setItemViewCacheSize(20);
        recyclerView.setDrawingCacheEnabled(true);
        recyclerView.setDrawingCacheQuality(View.DRAWING_CACHE_QUALITY_HIGH);

        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getActivity());

        // One favorite gets a single-column list. Two or more, for example five, get a 2-column
        // grid with rows of 2, 2 and 1.
        if (favorites.size() <= 1) {

            recyclerView.setLayoutManager(linearLayoutManager);

        } else {

            GridLayoutManager gridLayoutManager = new GridLayoutManager(getActivity(), 2);

            recyclerView.setLayoutManager(gridLayoutManager);

        }

        final ArticleAdapter articleAdapter = new ArticleAdapter(getContext(),
                favorites
        );

        setAdapterOrShowRetry(getContext(), recyclerView, articleAdapter);

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }
}
