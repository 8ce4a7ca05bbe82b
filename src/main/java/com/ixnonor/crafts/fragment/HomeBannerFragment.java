/*
 * Shows a home screen of category banners in a RecyclerView, built from a JSON array of
 * categories. onCreateView first shows whatever JSON the ApiClient's data store already holds. It
 * then requests fresh JSON over HTTP, and fetchCategories rebuilds the list when the response
 * qualifies. buildBannerItems turns each JSON entry into a BannerItem, refills the host activity's
 * keyword list, picks a grid layout and attaches a BannerAdapter or a no-connection dialog. It
 * then merges saved favourites into the data store and writes them back to shared preferences.
 * Nearly every step catches its own exceptions, so a failure skips that step and the code after it
 * still runs.
 */
package com.ixnonor.crafts.fragment;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.ixnonor.crafts.activity.MainActivity;
import com.ixnonor.crafts.activity.SecondMainActivity;
import com.ixnonor.crafts.others.BannerItem;
import com.ixnonor.crafts.others.BannerAdapter;

import comics.manga.reviews.toon.R;

import cz.msebera.android.httpclient.Header;

import api.ApiClient;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Random;

import org.json.JSONArray;

public class HomeBannerFragment extends Fragment {
    LinearLayout slidingLinear;
    BannerItem currentItem = null;
    /**
     * Last JSON text read from or saved to the data store; fetchCategories compares each network
     * response against it to decide whether to rebuild.
     */
    String lastJson = "";
    boolean dataLoaded = false;
    int memoryClass;
    /**
     * Number of ad slots mixed into the list. It starts at 3, but onCreateView resets it to 0 and
     * empties specialPositions, so by default the list holds only categories.
     */
    int headerCount = 3;
    int screenWidth, screenHeight;
    public static boolean viewCreated;
    /**
     * Slot indices that receive ad placeholders; its size must match headerCount for the
     * list-building loop in buildBannerItems to fill every slot.
     */
    ArrayList<Integer> specialPositions = new ArrayList<Integer>();
    BannerAdapter adapter = null;
    int selectedPosition = -1;
    /**
     * Result of ApiClient.checkConnection taken when the view is created, passed on to the
     * adapter.
     */
    boolean connected;
    BannerItem effectItem = null;
    RecyclerView recyclerView;
    boolean adLoaded = false;
    View rootView;
    boolean bannerShown = false;
    /**
     * Static, so it is shared by every instance in the process. Once any instance has applied a
     * differing network response, later instances rebuild on a response only when their lastJson
     * is null or empty.
     */
    static boolean jsonLoaded = false;
    ApiClient apiClient;
    private boolean paused = false;
    private View progressView;
    /**
     * Shown unless the package name contains "kids"; the scroll listener hides it while scrolling
     * toward later items and shows it again when scrolling back.
     */
    public FloatingActionButton voiceFab;

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        try {
            // Hides four host menu entries one after another; if an id is missing from the menu,
            // findItem returns null and the catch leaves the remaining entries untouched.
            MenuItem nextItem = menu.findItem(R.id.action_next);
            nextItem.setVisible(false);
            MenuItem turnOffItem = menu.findItem(R.id.turn_off);
            turnOffItem.setVisible(false);
            MenuItem shareItem = menu.findItem(R.id.share_menu);
            shareItem.setVisible(false);
            MenuItem settingsItem = menu.findItem(R.id.settings_menu);
            settingsItem.setVisible(false);
        } catch (Exception e) {
            e.printStackTrace();
        }
        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        try {
            // Without this call the fragment does not receive onCreateOptionsMenu, so the entries
            // above would stay visible.
            setHasOptionsMenu(true);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // The inflated tree is kept in rootView, so when the view is created again the same views,
        // adapter and listeners are returned and neither the setup nor the network request runs a
        // second time.
        if (rootView == null) {

            rootView = inflater.inflate(
                    R.layout.sliding_fragemnt_adapter, container, false);

            // Static flag, so it reads true for every instance once any instance has inflated its
            // view.
            viewCreated = true;

            try {
                slidingLinear = rootView.findViewById(R.id.slidingLinear);
            } catch (Exception e) {
                e.printStackTrace();
            }

            try {
                // Logs a "homePageLoaded" analytics event tagged with the language stored under
                // "languageset", defaulting to "en".
                Bundle bundle = new Bundle();
                SharedPreferences prefs = getActivity()
                        .getSharedPreferences(getActivity().getPackageName(),
                                Context.MODE_PRIVATE);
                String language = prefs.getString("languageset", "en");
                bundle.putString("language", language);
                FirebaseAnalytics.getInstance(getActivity()).logEvent(
                        "homePageLoaded", bundle);
            }
            catch (Exception e) {
                e.printStackTrace();
            }



            JSONArray jsonArray = null;

            try {
                 // Reuses the host MainActivity's client so both share one data store; a host of
                 // another type throws ClassCastException, and that case and a null client both
                 // fall back to a new ApiClient.
                 apiClient = ((MainActivity) getActivity()).apiClient;
                if(apiClient == null) apiClient = new ApiClient(getActivity(), null, null);
            }
            catch(Exception e){
                apiClient = new ApiClient(getActivity(), null, null);
            }


            try {
                progressView = rootView.findViewById(R.id.progressView);
                progressView.setVisibility(View.GONE);
                // Swallows clicks while the progress overlay is shown.
                progressView.setOnClickListener(new View.OnClickListener() {
                    public void onClick(final View v) {
                    }
                });
            } catch (Exception e) {
                e.printStackTrace();
            }

            try {
                voiceFab = rootView.findViewById(R.id.main_fab_voice);

                if (getActivity().getPackageName().contains("kids")) {
                    voiceFab.hide();
                } else {
                    voiceFab.show();
                }
                // Opens SecondMainActivity with the "searchFragment" extra set to true.
                voiceFab.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        try {

                            Intent intent = new Intent(getActivity(), SecondMainActivity.class);
                            intent.putExtra("searchFragment", true);
                            getActivity().startActivity(intent);

                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });
            } catch (Exception e) {
                e.printStackTrace();
            }

            try {
                recyclerView = rootView.findViewById(R.id.recyclerView);

                // Two columns, and every position divisible by 3 spans both: 0 is full width, 1
                // and 2 share a row, 3 is full width again. buildBannerItems replaces this layout
                // manager once data arrives.
                GridLayoutManager gridLayoutManager = new GridLayoutManager(getActivity(), 2);
                gridLayoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
                    @Override
                    public int getSpanSize(int position) {
                        try {
                            return (position % 3 == 0 ? 2 : 1);
                        } catch (Exception e) {
                            e.printStackTrace();
                            return 1;
                        }
                    }
                });
                recyclerView.setLayoutManager(gridLayoutManager);
            } catch (Exception e) {
                e.printStackTrace();
            }

            try {
                 // Reads an optional serialized item from the arguments; with no arguments the
                 // call throws and effectItem stays null.
                 effectItem = (BannerItem)  getArguments().getSerializable("effectObject");
            }
            catch (Exception e){

            }

            try {

                // After this block no ad slots are inserted, because headerCount becomes 0 and
                // specialPositions is empty.
                connected = ApiClient.checkConnection(getActivity(), true);
                headerCount = 0;
                specialPositions = new ArrayList<Integer>();
            } catch (Exception e2) {
                e2.printStackTrace();
            }

            try {
                // Real metrics give the full display size including system bars; buildBannerItems
                // derives the item sizes from screenWidth.
                DisplayMetrics metrics = new DisplayMetrics();
                getActivity().getWindowManager().getDefaultDisplay().getRealMetrics(metrics);

                screenHeight = metrics.heightPixels;
                screenWidth = metrics.widthPixels;
            } catch (Exception e) {
                e.printStackTrace();
            }

            try {
                // Per-app heap limit in megabytes, handed to the adapter.
                memoryClass = ((ActivityManager) getActivity().getSystemService(Context.ACTIVITY_SERVICE)).getMemoryClass();
            } catch (Exception e) {
                e.printStackTrace();
            }

            try {
                // The overlay stays visible until buildBannerItems or onPause hides it; with no
                // usable cache and a failed request, nothing here hides it.
                progressView.setVisibility(View.VISIBLE);
                String mainurl = getString(R.string.homeurl);

                try {
                    // Cached data is shown first: if the stored text parses, the list appears at
                    // once and lastJson keeps that text for the comparison in fetchCategories. If
                    // reading or parsing fails, jsonArray stays null and the screen waits for the
                    // network.
                    lastJson = apiClient.dataStore.getJson();
                    jsonArray = new JSONArray(lastJson);
                } catch (Exception e) {
                    e.printStackTrace();
                }

                if (jsonArray != null) {
                    buildBannerItems(jsonArray, "category");
                }

                // forceSave is false, so the response replaces the cached list only under the
                // condition checked in fetchCategories.
                fetchCategories(mainurl + "?versionCode=" + ApiClient.versionCode + apiClient.getUrlParams(getActivity()),
                        false);


                try {
                    ApiClient.trackEvent("Home page",
                            "Loaded", ApiClient.tracker, true);
                } catch (Exception e) {
                    e.printStackTrace();
                }

            } catch (Exception e) {
                e.printStackTrace();
            }


            try {
                ApiClient.trackEvent("Sliding page",
                        "created", ApiClient.tracker, true);
            } catch (Exception e) {
                e.printStackTrace();
            }

        }



        return rootView;
    }

    /**
     * Returns null when the asset cannot be loaded; the result goes straight into the adapter.
     */
    public Typeface getBlackTypeface(Context ctx) {
        try {
            return Typeface.createFromAsset(ctx.getAssets(),
                    "Roboto-Black_2.ttf");

        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    public Typeface getRegularTypeface(Context ctx) {

        try {
            return Typeface.createFromAsset(ctx.getAssets(),
                    "Roboto-Regular.ttf");

        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onPause() {
        try {
            // Hidden on every pause; onResume never makes it visible again, so a load still
            // running after a pause finishes without the overlay.
            progressView.setVisibility(View.GONE);
        } catch (Exception e) {
            e.printStackTrace();
        }

        try {
            // Dismisses the host's dialog if it is showing; a host that is not MainActivity throws
            // and the catch ignores it.
            if(((MainActivity) getActivity()).dialog != null && ((MainActivity) getActivity()).dialog.isShowing()){
                ((MainActivity) getActivity()).dialog.dismiss();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        super.onPause();
    }

    @Override
    public void onResume() {
        try {
            if (dataLoaded) {
                progressView.setVisibility(View.GONE);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        super.onResume();
    }

    /**
     * Reads the favourites list stored as Gson JSON under "favslist". With nothing stored, Gson
     * returns null for the null string, and a parse error also yields null, so callers must handle
     * null.
     */
    public ArrayList<BannerItem> loadFavorites() {
        try {
            SharedPreferences prefs = getActivity()
                    .getSharedPreferences(getActivity().getPackageName(),
                            Context.MODE_PRIVATE);
            Gson gson = new Gson();
            String json = prefs.getString("favslist", null);
            Type type = new TypeToken<ArrayList<BannerItem>>() {
            }.getType();
            ArrayList<BannerItem> list = gson.fromJson(json,
                    type);

            return list;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }


    /**
     * Fetches the category JSON asynchronously; only onSuccess acts. forceSave true always
     * rebuilds and stores the response, while false rebuilds only under the condition below.
     */
    void fetchCategories(String url, final Boolean forceSave) {


        try {
            apiClient.getHttpClient().get(getContext(), url,
                    new AsyncHttpResponseHandler() {
                        @Override
                        public void onSuccess(int statusCode, Header[] headers, byte[] response) {
                            try {
                                SharedPreferences prefs = getActivity()
                                        .getSharedPreferences(getActivity().getPackageName(),
                                                Context.MODE_PRIVATE);

                                // Decodes the body with the platform default charset, which is
                                // UTF-8 on Android.
                                String content = new String(response);
                                JSONArray jsonArray = new JSONArray(content);
                                try {
                                    // Stores one randomly chosen category under "randomCategory";
                                    // with 8 entries, nextInt(8) picks an index from 0 to 7. An
                                    // empty array makes nextInt throw, the fallback
                                    // getJSONObject(0) throws too, and the outer catch skips the
                                    // rest of onSuccess.
                                    int size = jsonArray.length();
                                    int randomValue = new Random().nextInt(size);
                                    prefs.edit().putString("randomCategory", jsonArray.getJSONObject(randomValue).getString(("category")))
                                            .apply();
                                } catch (Exception e) {
                                    prefs.edit().putString("randomCategory", jsonArray.getJSONObject(0).getString(("category")))
                                            .apply();
                                    e.printStackTrace();
                                }


                                // Because && binds tighter than ||, this reads: lastJson is null
                                // or empty, or the response differs and jsonLoaded is still false.
                                // With a non-empty cache, an identical response never rebuilds.
                                if (!forceSave) {
                                    if (lastJson == null || lastJson.isEmpty()
                                            || !content.equals(lastJson)
                                            && jsonLoaded == false) {
                                        jsonLoaded = true;
                                        buildBannerItems(jsonArray, "category");

                                        // Saves under "main" and then reads back, so lastJson
                                        // holds what the store returns for the next comparison.
                                        apiClient.dataStore.saveJson(content, "main");
                                        lastJson = apiClient.dataStore.getJson();

                                    }
                                } else {
                                    // forceSave path: rebuilds and saves no matter what the cache
                                    // holds.
                                    buildBannerItems(jsonArray, "category");
                                    apiClient.dataStore.saveJson(content, "main");
                                    lastJson = apiClient.dataStore.getJson();
                                    Log.d("json new", "loadfailed");
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }

                        }

                        // A failure leaves the cached list, if any, in place, with no retry and no
                        // dialog.
                        @Override
                        public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {


                        }

                    });

        } catch (Exception e) {
            e.printStackTrace();
        }


    }

    /**
     * Returns true when an active network is connected and false otherwise. It also returns true
     * if the check itself throws, so a failed check still lets the adapter be attached.
     */
    public boolean isNetworkConnected(Context ctx) {
        try {
            ConnectivityManager conMngr = (ConnectivityManager) ctx
                    .getSystemService(Context.CONNECTIVITY_SERVICE);
            boolean isConnected = true;
            NetworkInfo networkInfo = conMngr.getActiveNetworkInfo();
            if (networkInfo != null && networkInfo.isConnected()) {
                isConnected = true;
            } else {
                isConnected = false;
            }
            return isConnected;
        } catch (Exception e) {
            e.printStackTrace();
        }

        return true;
    }

    /**
     * Builds a non-cancellable dialog. Retry checks the network again and either attaches the
     * adapter or shows a fresh copy of this dialog, so retrying can repeat without limit. Cancel
     * finishes the activity passed as ctx, and the method returns null if building fails.
     */
    private AlertDialog createNoInternetDialog(final Context ctx,
                                               final RecyclerView recyclerView,
                                               final BannerAdapter adapter) {

        AlertDialog dialog = null;
        try {
            dialog = new AlertDialog.Builder(ctx)
                    .setCancelable(false)
                    .setTitle(
                            getString(R.string.no_connection))
                    .setMessage(
                            getString(R.string.no_internet))
                    .setPositiveButton(getString(R.string.retry),
                            new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog,
                                                    int whichButton) {
                                    try {
                                        if (isNetworkConnected(ctx)) {
                                            recyclerView.setAdapter(adapter);
                                        } else {
                                            createNoInternetDialog(ctx, recyclerView,
                                                    adapter).show();
                                        }
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                }
                            })
                    .setNegativeButton(
                            getString(R.string.cancel),
                            new DialogInterface.OnClickListener() {

                                @Override
                                public void onClick(DialogInterface dialog,
                                                    int which) {
                                    try {
                                        ((Activity) ctx).finish();
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                }
                            }).create();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return dialog;
    }

    /**
     * Attaches the adapter only when connected, otherwise leaves it to the dialog; if the dialog
     * is null, show() throws and the catch leaves the list without an adapter.
     */
    public void applyAdapter(Context ctx, RecyclerView recyclerView,
                             BannerAdapter adapter) {
        try {
            if (isNetworkConnected(ctx)) {
                recyclerView.setAdapter(adapter);
            } else {
                createNoInternetDialog(ctx, recyclerView, adapter).show();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Serialises the list with Gson under "favslist"; apply writes in the background. A null list
     * is stored as the JSON text null.
     */
    public void saveFavorites(ArrayList<BannerItem> favList) {
        try {
            SharedPreferences prefs = getActivity()
                    .getSharedPreferences(getActivity().getPackageName(),
                            Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = prefs.edit();
            Gson gson = new com.google.gson.Gson();
            String json = gson.toJson(favList);
            editor.putString("favslist", json);
            editor.apply();
        } catch (Exception e) {
            e.printStackTrace();

        }

    }

    /**
     * Rebuilds the whole screen from a JSON array. It is called once for cached JSON and again for
     * each qualifying network response, each time replacing the adapter and the host's keyword
     * list.
     */
    void buildBannerItems(JSONArray json, String key) {
        try {

            // A fresh list each build, so keywords from an earlier build do not pile up.
            try {
                ((MainActivity) getActivity()).keywordList = new ArrayList<String>();

            } catch (Exception e) {
                e.printStackTrace();
            }
            ArrayList<BannerItem> categoryItems = new ArrayList<BannerItem>();

            try {

                BannerItem item;
                // i and j always hold the same value. Each entry becomes one item even when fields
                // fail: a missing "category" leaves title and category unset, a missing "imgurl"
                // leaves image and thumbnail unset, and a missing "deeplinkurl" gives an empty
                // deeplink.
                for (int i = 0, j = 0; i < json.length(); i++, j++) {
                    item = new BannerItem();

                    try {
                        item.setTitle(json.getJSONObject(j)
                                .getString("category"));
                        item.setCategory(json.getJSONObject(j)
                                .getString("category"));

                        // The first entry is never added as a keyword. Later entries are added
                        // unless their trimmed category is empty or equals "premium". The
                        // untrimmed text is what gets added, so " Paper " keeps its spaces.
                        if (i > 0) {
                            try {
                                if (!json.getJSONObject(j).getString("category")
                                        .trim().isEmpty()
                                )
                                    if (!(json.getJSONObject(j)
                                            .getString("category")).trim()
                                            .equals("premium")) {
                                        ((MainActivity) getActivity()).keywordList
                                                .add(json.getJSONObject(j)
                                                        .getString("category"));
                                    }

                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    try {
                        item.setImageUrl(json.getJSONObject(j).getString(
                                "imgurl"));
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    try {
                        // The thumbnail uses the same "imgurl" value as the full image.
                        item.setThumbUrl(json.getJSONObject(j).getString(
                                "imgurl"));
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    try {
                        // Every category item gets the same fixed gradient colours; ad
                        // placeholders get their own pair below.
                        item.setStartColor("#24C6DC");
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    try {
                        item.setEndColor("#514A9D");
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    try {
                        item.setDeeplink(json.getJSONObject(j)
                                .getString("deeplinkurl"));
                    } catch (Exception e) {
                        item.setDeeplink("");
                    }

                    categoryItems.add(item);
                }

            } catch (Exception e) {
                e.printStackTrace();
            }


            try {
                // Display mode "t", or any other mode with more than 15 items, uses the two-column
                // grid where every third position spans both columns; otherwise the list is a
                // single column. For example, 10 items in another mode give one column, and 16
                // items give the grid.
                final String mode = ApiClient.displayMode;
                final int spanCount = 2;
                if (mode != null && mode.equals("t")) {
                    GridLayoutManager gridLayoutManager = new GridLayoutManager(
                            getActivity(), spanCount);
                    gridLayoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
                        @Override
                        public int getSpanSize(int position) {
                            try {
                                return (position % 3 == 0 ? spanCount
                                        : 1);
                            } catch (Exception e) {
                                e.printStackTrace();
                                return 1;
                            }
                        }
                    });
                    recyclerView.setLayoutManager(gridLayoutManager);
                } else {
                    if (categoryItems.size() > 15) {
                        GridLayoutManager gridLayoutManager = new GridLayoutManager(
                                getActivity(), spanCount);
                        gridLayoutManager
                                .setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
                                    @Override
                                    public int getSpanSize(int position) {
                                        try {
                                            return (position % 3 == 0 ? spanCount
                                                    : 1);
                                        } catch (Exception e) {
                                            e.printStackTrace();
                                            return 1;
                                        }
                                    }
                                });
                        recyclerView.setLayoutManager(gridLayoutManager);
                    } else {
                        GridLayoutManager gridLayoutManager = new GridLayoutManager(
                                getActivity(), 1);
                        recyclerView.setLayoutManager(gridLayoutManager);
                    }
                }

                // Sizes come from the real screen width. At 1080 pixels, itemWidth is 540 and
                // delta and deltaTop are both 43 (43.2 truncated).
                int itemWidth = (int) (screenWidth * 0.5);
                int delta = (int) (screenWidth * 0.04F);
                int deltaTop = (int) (screenWidth * 0.04F);

                // Positions listed in specialPositions get ad placeholder items.


                ArrayList<BannerItem> headerfoldlist = new ArrayList<>();

                // Builds the final list by walking categoryItems.size() + headerCount slots. Slots
                // listed in specialPositions get an "ad" placeholder, and every other slot takes
                // the next real item through j. For example, 5 items, headerCount 2 and positions
                // {0, 3} give: ad, item0, item1, ad, item2, item3, item4. specialPositions must
                // hold exactly headerCount distinct indices below the total, or
                // categoryItems.get(j++) throws and the outer catch skips building the adapter.
                for (int i = 0, j = 0; i < categoryItems.size() + headerCount; i++) {

                    BannerItem item = new BannerItem();
                    if (!specialPositions.contains(i)) {
                        item = categoryItems.get(j++);
                    } else {
                        try {
                            item.setTitle("ad");
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        try {
                            item.setStartColor("#606c88");
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        try {
                            item.setEndColor("#3f4c6b");
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        try {
                            item.setDeeplink("facebook");
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        try {
                            item.setCategory("ad");
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }


                    headerfoldlist.add(item);

                }


                // Replaces the adapter field on every build; the item list passed in is the merged
                // list built above.
                adapter = new BannerAdapter(headerfoldlist,
                        itemWidth, screenWidth, delta, deltaTop, specialPositions, getRegularTypeface(getContext()), getBlackTypeface(getContext()),
                        connected, memoryClass, getResources(), getActivity().getPackageName(), getActivity(), null, progressView, true, recyclerView);

                applyAdapter(getContext(), recyclerView, adapter);


                // Only the sign of dy matters: positive hides the voice button, negative shows it,
                // and zero changes nothing.
                recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {

                    @Override
                    public void onScrolled(RecyclerView recyclerView,
                                           int dx, int dy) {

                        if (dy > 0) {
                            try {
                                voiceFab.hide();
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        } else if (dy < 0) {


                            try {
                                voiceFab.show();
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    }

                });

                // Hidden after the adapter step even when the no-connection dialog was shown
                // instead of the list.
                progressView.setVisibility(View.GONE);

                // Append the bundled keyword list for the known packages.
                try {

                    // The outer test uses exact equality, so only these three package names
                    // qualify, and the branch that matches picks the string resource holding the
                    // bundled keywords.
                    if (getActivity().getPackageName().equals("com.ixnonor.hairstyles") || getActivity().getPackageName().equals("com.ixnonor.crafts") || getActivity().getPackageName().equals("com.ixnonor.beautyvideos")) {

                        int tagsId = 0;

                        if (getActivity().getPackageName().equals("com.ixnonor.hairstyles")) {
                            tagsId = R.string.keywords_hairstyles;
                        } else if (getActivity().getPackageName().contains("com.ixnonor.crafts")) {
                            tagsId = R.string.keywords_crafts;
                        } else if (getActivity().getPackageName().contains("com.ixnonor.beautyvideos")) {
                            tagsId = R.string.keywords_beauty;
                        }

                        if (tagsId != 0) {
                            String searchStr = getString(tagsId);
                            // The bundled keywords are one comma-separated string; split keeps any
                            // spaces around each entry.
                            String[] searchItems = searchStr.split(",");
                            final ArrayList starts = new ArrayList(Arrays.asList(searchItems));


                            // Each part is sorted on its own before appending, so the result is
                            // two sorted runs rather than one: keywordList [d, a] and bundled
                            // "c,b" end as [a, d, b, c].
                            Collections.sort(((MainActivity) getActivity()).keywordList);
                            Collections.sort(starts);

                            ((MainActivity) getActivity()).keywordList.addAll(starts);
                        }

                    }


                } catch (Exception e) {
                    e.printStackTrace();
                }

            } catch (Exception e) {
                e.printStackTrace();
            }


        } catch (Exception e) {
            e.printStackTrace();

        }

        // Set even when building failed, because every failure above is caught. onResume relies on this
        // flag to hide the progress overlay.
        dataLoaded = true;

        try {
            // Saved favourites already among the store's items (by equals) are dropped from old,
            // and the rest go into the store under their upper-cased name unless that key exists.
            // For example, store [A, B] and saved [B, C] leave old as [C], and C is added. If list
            // is null, contains throws and every saved favourite goes on to the key check.
            ArrayList<BannerItem> list = apiClient.dataStore.getItems();
            ArrayList<BannerItem> old = loadFavorites();


            try {
                if (old != null && old.size() > 0) {
                    for (int i = 0; i < old.size(); i++) {
                        if (list.contains(old.get(i))) {
                            // The next favourite moves into place i and is looked at next.
                            old.remove(i--);
                        }
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

            if (old != null) {
                for (BannerItem item : old) {
                    // An item with a null name throws here, and the outer catch stops the merge
                    // for the items after it.
                    if (!apiClient.dataStore.containsItem(item
                            .getName().toUpperCase())) {
                        apiClient.dataStore.putItem(item
                                .getName().toUpperCase(), item);

                    }
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
        }

        try {

            Log.d("thelistis", apiClient.dataStore.getItems() != null ? "top " + apiClient.dataStore.getItems() : "null value ");

            // Writes the store's full item list back as favourites, so the saved list becomes the
            // merged set. A null list is stored as the text null, which loadFavorites later reads
            // back as null.
            saveFavorites(apiClient.dataStore.getItems());

            Log.d("thelistis", "bottom ");


        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
