/*
 * Shows groups of apps in a vertical list, filled from JSON that is cached in SharedPreferences
 * and refreshed over HTTP. onViewCreated resolves the ApiClient, builds a GroupingAdapter around
 * two shared lists plus the screen size, and parses any cached JSON at once. It then always starts
 * fetchGroupings. A fetched response is parsed only when nothing was cached, but it is always
 * stored, so a cached user sees the new data the next time the view is created.
 */
package com.ixnonor.crafts.fragment.grouping;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import api.ApiClient;

import com.loopj.android.http.AsyncHttpResponseHandler;
import com.ixnonor.crafts.activity.MainActivity;

import comics.manga.reviews.toon.R;

import cz.msebera.android.httpclient.Header;

import groups.AppEntry;
import groups.AppGroup;
import groups.GroupingAdapter;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class GroupingFragment extends Fragment {

    SharedPreferences prefs = null;
    RecyclerView groupingRecyclerView;

    /**
     * The same list instances go to the adapter's constructor and to setGroups. parseGroupings
     * only appends to them, and onViewCreated creates new ones on each call.
     */
    ArrayList<String> groupNames;
    ArrayList<Integer> groupPositions;

    GroupingAdapter groupingAdapter;
    ApiClient apiClient;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment

        return inflater.inflate(R.layout.fragment_grouping, container, false);

    }

    /**
     * Expects
     * {"home":{"groups":[{id,name,shortDescription,imageUrl,apps:[{id,name,packageName,frontImageUrl,backImageUrl,color}]}]}}.
     * Missing fields become "", and a missing home or groups key leaves the adapter unchanged. Any
     * exception, including null input or a malformed element, is swallowed, and setGroups is then
     * skipped for the whole payload.
     */
    public void parseGroupings(String groupingDatas) {

        try {

            if(!groupingDatas.equals("")) {


                JSONObject root = new JSONObject(groupingDatas);

                if (root.has("home")) {

                    JSONObject home = root.getJSONObject("home");

                    if (home.has("groups")) {

                        JSONArray groups = home.getJSONArray("groups");

                        ArrayList<AppGroup> appGroups = new ArrayList<>();

                        for (int i = 0; i < groups.length(); i++) {

                            // Stays null when a group has no "apps" array, so such an AppGroup is
                            // built with null entries.
                            ArrayList<AppEntry> appEntries = null;

                            // Every group gets the same label and its own index. For example,
                            // three groups add ["groupings","groupings","groupings"] and [0,1,2].
                            groupNames.add("groupings");

                            groupPositions.add(i);

                            String id = "";
                            if (groups.getJSONObject(i).has("id")) {
                                id = groups.getJSONObject(i).getString("id");
                            }

                            String name = "";
                            if (groups.getJSONObject(i).has("name")) {
                                name = groups.getJSONObject(i).getString("name");
                            }

                            String shortDescription = "";
                            if (groups.getJSONObject(i).has("shortDescription")) {
                                shortDescription = groups.getJSONObject(i).getString("shortDescription");
                            }

                            String imageUrl = "";
                            if (groups.getJSONObject(i).has("imageUrl")) {
                                imageUrl = groups.getJSONObject(i).getString("imageUrl");
                            }

                            if (groups.getJSONObject(i).has("apps")) {

                                appEntries = new ArrayList<>();

                                JSONArray apps = groups.getJSONObject(i).getJSONArray("apps");

                                for (int j = 0; j < apps.length(); j++) {

                                    String appId = "";
                                    if (apps.getJSONObject(j).has("id")) {
                                        appId = apps.getJSONObject(j).getString("id");
                                    }

                                    String appName = "";
                                    if (apps.getJSONObject(j).has("name")) {
                                        appName = apps.getJSONObject(j).getString("name");
                                    }

                                    String packageName = "";
                                    if (apps.getJSONObject(j).has("packageName")) {
                                        packageName = apps.getJSONObject(j).getString("packageName");
                                    }

                                    String frontImageUrl = "";
                                    if (apps.getJSONObject(j).has("frontImageUrl")) {
                                        frontImageUrl = apps.getJSONObject(j).getString("frontImageUrl");
                                    }

                                    String backImageUrl = "";
                                    if (apps.getJSONObject(j).has("backImageUrl")) {
                                        backImageUrl = apps.getJSONObject(j).getString("backImageUrl");
                                    }

                                    String color = "";
                                    if (apps.getJSONObject(j).has("color")) {
                                        color = apps.getJSONObject(j).getString("color");
                                    }

                                    // The index j always equals the current size, so this appends
                                    // in JSON order.
                                    appEntries.add(j, new AppEntry(appId, appName, packageName, frontImageUrl, backImageUrl, color));

                                }

                            }

                            // Same append-by-index as the app entries, with i matching appGroups'
                            // size.
                            appGroups.add(i, new AppGroup(id, name, shortDescription, imageUrl, appEntries));

                        }

                        // Runs once, after every group has parsed without error.
                        groupingAdapter.setGroups(appGroups, groupNames, groupPositions);

                    }

                }


            }


        } catch (Exception e) {

            // Unparsable data is ignored

        }
    }

    /**
     * Asynchronous GET whose query string comes from apiClient.getUrlParams. Failures are ignored,
     * so the screen keeps whatever was parsed from the cache.
     */
    public void fetchGroupings() {

        try {

            String url = "https://console.example/apps-grouping-console/get-apps-api.php";

            url = url + apiClient.getUrlParams(getActivity());

            apiClient.getHttpClient().get(url, new AsyncHttpResponseHandler() {
                @Override
                public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {

                    try {

                        // Decodes with the platform default charset.
                        String results = new String(responseBody);

                        // An empty cache means nothing is on screen yet, so this response is shown
                        // now. Otherwise onViewCreated already showed the cached copy, and this
                        // response is only saved for next time.
                        String existingDatas = prefs.getString("groupingDatas", "");

                        if (existingDatas.equals("")) {

                            parseGroupings(results);

                        }

                        prefs.edit().putString("groupingDatas", results).apply();


                    } catch (Exception e) {

                        e.printStackTrace();

                    }

                }

                @Override
                public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {

                }
            });

        } catch (Exception e) {

            e.printStackTrace();

        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        try {
            apiClient = ((MainActivity) getActivity()).apiClient;

            if(apiClient==null) apiClient = new ApiClient(getActivity(), null, null);

        } catch (Exception e) {

            apiClient = new ApiClient(getActivity(), null, null);

        }

        // Opens the preferences file named after the package, the same file OtherAppsActivity
        // opens.
        prefs = getActivity().getSharedPreferences(getActivity().getPackageName(), Context.MODE_PRIVATE);

        //        Get screen resolution value
        final DisplayMetrics displayMetrics = new DisplayMetrics();
        // The width and height in pixels are passed to GroupingAdapter for sizing.
        getActivity().getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
        final int deviceHeight = displayMetrics.heightPixels;
        final int deviceWidth = displayMetrics.widthPixels;

        // Created before the adapter, so the adapter and parseGroupings share these instances.
        groupNames = new ArrayList<>();
        groupPositions = new ArrayList<>();

        try {

            groupingRecyclerView = view.findViewById(R.id.groupingRecyclerView);

            groupingRecyclerView.setItemViewCacheSize(20);
            groupingRecyclerView.setDrawingCacheEnabled(true);
            groupingRecyclerView.setDrawingCacheQuality(View.DRAWING_CACHE_QUALITY_HIGH);

            LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getActivity());
            groupingRecyclerView.setLayoutManager(linearLayoutManager);

            groupingAdapter = new GroupingAdapter(getActivity(), getActivity(), apiClient, groupNames, groupPositions, deviceWidth, deviceHeight);

            groupingRecyclerView.setAdapter(groupingAdapter);

        } catch (Exception e) {

            e.printStackTrace();

        }

        try {

            String cachedData = prefs.getString("groupingDatas", "");

            // Parsing the cache before the network call shows content without waiting for the
            // request.
            if(!cachedData.equals("")) {

                parseGroupings(prefs.getString("groupingDatas", ""));

            }

            fetchGroupings();

        } catch (Exception e) {

            e.printStackTrace();

        }

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }
}
