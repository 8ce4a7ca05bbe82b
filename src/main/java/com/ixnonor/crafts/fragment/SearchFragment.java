/*
 * Shows a search screen that filters the static keyword list held by MainActivity as the user
 * types and displays the matches in a RecyclerView. On first creation it inflates the layout,
 * wires the views and loads every keyword by filtering with an empty query. Each text change runs
 * filterItems to rebuild the shared results field, hands that new list to the adapter, and shows
 * the no-results label when nothing matches.
 */
package com.ixnonor.crafts.fragment;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.ixnonor.crafts.activity.MainActivity;
import com.ixnonor.crafts.others.SearchResultsAdapter;

import comics.manga.reviews.toon.R;

import api.ApiClient;

import java.util.ArrayList;

public class SearchFragment extends Fragment {

    View rootView;

    ApiClient apiClient;
    RecyclerView recyclerView;
    SearchResultsAdapter adapter;
    TextView noResultsText;

    public ArrayList<String> results =new ArrayList<String>();

    EditText searchBox;

    Boolean searchActive= true;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The inflated view is cached, so later calls return the same view and do not attach a
        // second text listener.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.search_fragment, container, false);

            try {
                // If the host is not a MainActivity or getActivity() returns null, the cast or
                // field access throws and the catch builds a fresh client instead.
                apiClient = ((MainActivity) getActivity()).apiClient;
                if (apiClient == null)
                    apiClient = new ApiClient(getActivity(), null, null);
            } catch (Exception e) {
                apiClient = new ApiClient(getActivity(), null, null);
            }

            recyclerView = rootView.findViewById(R.id.recyclerView);
            searchBox = rootView.findViewById(R.id.search_box);
            noResultsText = rootView.findViewById(R.id.noresults);

            // A span count of 1 lays the results out as a single-column list.
            GridLayoutManager mLayoutManager = new GridLayoutManager(getActivity(), 1);
            recyclerView.setLayoutManager(mLayoutManager);

            try {
                // An empty query is contained in every string, so this fills results with the
                // whole keyword list before the adapter is created.
                filterItems("");
            } catch (Exception e) {
            e.printStackTrace();
            }


            adapter= new SearchResultsAdapter(results,getActivity());
            recyclerView.setAdapter(adapter);

            searchBox.setHint("Search here");

            searchBox.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                    try {

                        filterItems(s.toString().toLowerCase());

                        // filterItems assigns a new list to results, so the adapter must be given
                        // the new reference before it is notified.
                        adapter.setItems(results);
                        adapter.notifyDataSetChanged();
                        
                        try {
                            if (results.size()<1) {
                                noResultsText.setVisibility(View.VISIBLE);
                            } else {
                                noResultsText.setVisibility(View.GONE);
                            }
                            
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    
                }

                @Override
                public void afterTextChanged(Editable s) {

                }
            });
        }
        return rootView;
    }

    // Rebuilds the results list with the activity's titles that contain the query, case-insensitively.
    private void filterItems(String query) {
        try {
            String lowerCaseQuery = query.toLowerCase();

            // A new list is assigned rather than the old one cleared; if iteration throws, results
            // stays empty and the search shows no matches.
            results =new ArrayList<String>();
            
            for (String item : MainActivity.keywordList) {
                // For example, the query "ink" matches "Inkwell" because both sides are lowercased
                // first.
                if (item.toLowerCase().contains(lowerCaseQuery)) {
                    results.add(item);
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
        
    }

}
