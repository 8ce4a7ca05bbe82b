/*
 * Shows a list of diet plans in a RecyclerView, built from a JSON feed that is fetched over HTTP
 * and cached as text in the app's private SharedPreferences, either under a shared key or per
 * course id. onViewCreated sets up the shared lists, the API client and an interstitial ad load,
 * then calls refreshDietList. Based on connectivity, on whether a cache exists and on whether a
 * fetch already happened today, it shows a no-connection dialog, fetches, or reads the cache.
 * fetchDietList and loadDietListFromPrefs both parse the home.plans array into DietPlanItem
 * objects and append matching entries to the parallel viewTypes and itemIndexes lists.
 * setupAdapter then shows them with a linear or two-column grid adapter, chosen by device type.
 * prefs must be assigned before any of these methods run, because each reads its keys through it.
 */
package com.ixnonor.crafts.diet_list;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;

import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.ixnonor.crafts.activity.MainActivity;

import comics.manga.reviews.toon.R;

import cz.msebera.android.httpclient.Header;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.Random;

import api.ApiClient;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.LoadAdError;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import diet.DietListAdapter;
import diet.DietListGridAdapter;
import diet.DietPlanItem;

/**
 * Keeps the plan list and its adapter bookkeeping in fields so that the async HTTP callback, the
 * ad callback and the dialog button handlers, which all run later, update the same lists and
 * adapters.
 */
public class DietListFragment extends Fragment {
    /**
     * Each setupAdapter call assigns only one of these two adapter fields, depending on isPhone.
     * Both are kept so that an ad that finishes loading late can be handed to whichever adapter
     * exists.
     */
    DietListAdapter linearAdapter;
    DietListGridAdapter gridAdapter;

    /**
     * Null until an ad load succeeds, and set back to null when a load fails. setupAdapter passes
     * whatever this holds at that moment, which may be null.
     */
    private InterstitialAd interstitialAd;
    RecyclerView recyclerView;
    /**
     * Parallel with itemIndexes: entry k gives the view type for adapter position k.
     */
    ArrayList<String> viewTypes;
    ArrayList<Integer> itemIndexes;
    ArrayList<DietPlanItem> dietItems = new ArrayList<>();
    /**
     * Shared scratch list written by both getCourseNames and getCoursePackageNames, so after both
     * run it holds whatever the later call filled in.
     */
    ArrayList<String> courseNames = null;
    ProgressBar progressBar;
    /**
     * Guards loadInterstitialAd so no new request is sent while an ad is held. Only the two ad
     * callbacks change it.
     */
    public boolean adLoaded =false;
    /**
     * The app's private preferences, named after the package. Keys read here include
     * currentCourseId, dietListJson, dietListJson_ plus a course id, courseDataSeed and
     * courseVisibility. It is assigned in onViewCreated and must be set before any other method
     * here reads it.
     */
    SharedPreferences prefs;

    ApiClient apiClient;
    /**
     * Stays true until the is_phone resource is read. setupAdapter uses it to choose between the
     * linear and the grid layout.
     */
    boolean isPhone = true;


    /**
     * Inflates with attachToRoot false because the fragment manager adds the returned view to the
     * container itself.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_diet_list, container, false);

    }

    /**
     * Reads courseVisibility as a JSON array of objects and returns each object's name in array
     * order; for example, two objects named A and B give [A, B]. Returns null when the key is
     * missing or empty, when it holds the literal [], or when parsing fails, including an element
     * with no name. Callers must therefore accept null.
     */
    public ArrayList<String> getCourseNames(){
        try {
            String courseVisibility = prefs.getString("courseVisibility","");
            if (!courseVisibility.equals("") && !courseVisibility.equals("[]")){

                JSONArray jsonArray = new JSONArray(courseVisibility);
                courseNames = new ArrayList<>();
                for (int i= 0; i< jsonArray.length(); i++){
                    // i always equals the list's current size here, so add(i, …) appends and the
                    // order follows the array.
                    courseNames.add(i,jsonArray.getJSONObject(i).getString("name"));
                }
                return courseNames;
            } else {
                return null;
            }
        } catch (Exception e){
            return null;
        }
    }


    /**
     * Runs each time the view is built, and the order of its steps matters. prefs and apiClient
     * must exist before refreshDietList, and the three lists must be reset before any plan is
     * parsed into them.
     */
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        try{
            // If the resource cannot be read, the field keeps its default of true, which means the
            // phone layout.
            isPhone = getResources().getBoolean(R.bool.is_phone);
        } catch (Exception e){
            e.printStackTrace();
        }
        prefs = getActivity().getSharedPreferences(
                getActivity().getPackageName(), Context.MODE_PRIVATE);
        // An analytics failure is logged and ignored so it cannot stop the list from loading. The
        // event carries the stored language, defaulting to en, and the package name.
        try {
            Bundle bundle = new Bundle();
            bundle.putString("language",getActivity().getSharedPreferences(getActivity().getPackageName(), Context.MODE_PRIVATE)
                    .getString("languageset","en"));
            bundle.putString("app_id",getActivity().getPackageName());
            FirebaseAnalytics.getInstance(getActivity()).logEvent("CourseFragmentOpened", bundle);
        } catch (Exception e){
            e.printStackTrace();
        }
        // viewTypes and itemIndexes are parallel lists read by the adapters. Position 0 is always
        // the "coursesSelect" header with index 0, and every plan parsed later appends
        // "newDietData" with its index in dietItems. dietItems holds no header entry, so an
        // adapter position reaches dietItems through itemIndexes, not through the position itself.
        // All three start empty with each view, so a view built again holds no earlier plans.
        viewTypes = new ArrayList<>();
        itemIndexes = new ArrayList<>();
        dietItems = new ArrayList<>();
        viewTypes.add("coursesSelect");
        itemIndexes.add(0);
        // Both views must be found before refreshDietList runs, since any parse path hides
        // progressBar and sets recyclerView's adapter.
        progressBar = view.findViewById(R.id.dietListProgress);
        recyclerView = view.findViewById(R.id.dietListRv);

        try{
            // The cast throws if the host is not MainActivity. That case and a null client both
            // fall back to a new ApiClient, so fetchDietList always finds a client unless the
            // constructor itself throws.
            apiClient = ((MainActivity)getActivity()).apiClient;
            if (apiClient == null){
                apiClient = new ApiClient(getActivity(),null,null);
            }
        } catch (Exception e){
            apiClient = new ApiClient(getActivity(),null,null);
        }

        // Starts the ad load before the list. If the ad arrives first, setupAdapter passes it
        // straight in; if it arrives later, onAdLoaded pushes it into the adapter already built.
        loadInterstitialAd();
        refreshDietList(getActivity());
    }
    /**
     * Same parsing and the same null rules as getCourseNames, but it collects package_name values.
     * Because it overwrites the shared courseNames field, and setupAdapter calls getCourseNames
     * first, the field ends up holding package names.
     */
    public ArrayList<String> getCoursePackageNames(){
        try {
            String courseVisibility = prefs.getString("courseVisibility","");
            if (!courseVisibility.equals("") && !courseVisibility.equals("[]")){

                JSONArray jsonArray = new JSONArray(courseVisibility);
                courseNames = new ArrayList<>();
                for (int i= 0; i< jsonArray.length(); i++){
                    courseNames.add(i,jsonArray.getJSONObject(i).getString("package_name"));
                }
                return courseNames;
            } else {
                return null;
            }
        } catch (Exception e){
            return null;
        }
    }


    /**
     * Queues an asynchronous GET for the plan feed and, right after queuing it, calls
     * loadDietListFromPrefs so a cached list can appear while the request is in flight. The
     * response handler acts only when the body is non-empty, is not [], and differs from the
     * cached copy for the current scope. It then saves the body, but parses and displays it only
     * when no copy was cached before.
     */
    public void fetchDietList(){
        try{
           // The query string from apiClient is appended to the base address. When a course id is
           // set, it is added as appname so the feed is scoped to that course.
           String dietListUrl = "https://content.example/app-console/get-learn-series-api.php?page=home&type=home"
                    + apiClient.getUrlParams(getActivity());
            if (!prefs.getString("currentCourseId","").equals("")){
                dietListUrl = dietListUrl + "&appname=" + prefs.getString("currentCourseId","");
            }
            Log.d("newbasevalues","url: "+dietListUrl);
            try {
                // onSuccess runs later, after this method and the loadDietListFromPrefs call below
                // have returned, so anything it appends follows whatever the cache load already
                // added.
                apiClient.getHttpClient().get(dietListUrl, new AsyncHttpResponseHandler() {

                    @Override
                    public void onSuccess(int statusCode, Header[] headers, byte[] response) {
                        try {
                            // new String(byte[]) decodes the body with the platform default
                            // charset.
                            String dietListJson = new String(response);

                            // Two cache scopes exist: with a course id the key is dietListJson_
                            // plus that id, otherwise it is the shared dietListJson key.
                            if (!prefs.getString("currentCourseId","").equals("")){
                                // A body identical to the cached one is ignored, so repeated
                                // fetches of unchanged data neither rewrite prefs nor rebuild the
                                // adapter.
                                if (!dietListJson.equals("") && !dietListJson.equals("[]") && !dietListJson.equals(prefs.getString("dietListJson_"+prefs.getString("currentCourseId",""),""))){

                                    try{
                                        Log.d("afawefaw","before dietListJson top");
                                        Log.d("afawefaw","before dietListJson id: dietListJson_" + prefs.getString("currentCourseId",""));
                                        // Only a first download for this course, when the cache is
                                        // empty, is parsed and displayed here. When a different
                                        // body replaces an existing cache, the else branch just
                                        // stores it for the next load.
                                        if (prefs.getString("dietListJson_"+prefs.getString("currentCourseId",""),"").equals("")){
                                            Log.d("afawefaw","before dietListJson_ item top: " + prefs.getString("dietListJson_" + prefs.getString("currentCourseId",""),""));
                                            prefs.edit().putString("dietListJson_"+prefs.getString("currentCourseId",""),dietListJson).apply();
                                            Log.d("afawefaw","before dietListJson_ item bottom: " + prefs.getString("dietListJson_" + prefs.getString("currentCourseId",""),""));

                                            JSONArray jsonArray;

                                            // Parses the value just stored rather than the local
                                            // string. apply() updates the in-memory preferences at
                                            // once, so this read already sees the new text.
                                            jsonArray = new JSONObject(prefs.getString("dietListJson_"+prefs.getString("currentCourseId",""),""))
                                                        .getJSONObject("home").getJSONArray("plans");

                                            // For each plan, a missing key leaves its field as an
                                            // empty string. description fills both modules and
                                            // offerImage, quote becomes metaDescription, and the
                                            // plan's raw JSON text is kept as the last constructor
                                            // argument.
                                            for (int i =0; i< jsonArray.length(); i++){
                                                // Each plan has its own try in this branch, so a
                                                // malformed plan is skipped and the later plans are
                                                // still added.
                                                try {
                                                    String name ="";
                                                    String courseId="";
                                                    String coverImage = "";
                                                    String modules = "";
                                                    ArrayList<String> goals = new ArrayList<>();
                                                    String metaDescription = "";
                                                    String offerImage = "";

                                                    if (jsonArray.getJSONObject(i).has("name")){
                                                        name = jsonArray.getJSONObject(i).getString("name");
                                                    }
                                                    if (jsonArray.getJSONObject(i).has("package_name")){
                                                        courseId = jsonArray.getJSONObject(i).getString("package_name");
                                                    }
                                                    if (jsonArray.getJSONObject(i).has("coverImage")){
                                                        coverImage = jsonArray.getJSONObject(i).getString("coverImage");
                                                    }
                                                    if (jsonArray.getJSONObject(i).has("description")){
                                                        modules = jsonArray.getJSONObject(i).getString("description");
                                                    }
                                                    if (jsonArray.getJSONObject(i).has("description")){
                                                        offerImage = jsonArray.getJSONObject(i).getString("description");
                                                    }
                                                    if (jsonArray.getJSONObject(i).has("quote")){
                                                        metaDescription = jsonArray.getJSONObject(i).getString("quote");
                                                    }
                                                    if (jsonArray.getJSONObject(i).has("goals")){
                                                        JSONArray goalsArray = jsonArray.getJSONObject(i).getJSONArray("goals");
                                                        // Goals are copied in array order, so j is always
                                                        // the next free index of the goals list.
                                                        for (int j = 0; j < goalsArray.length(); j++){
                                                            try {
                                                                goals.add(j, goalsArray.getString(j));
                                                            } catch (JSONException e){
                                                                e.printStackTrace();
                                                            }
                                                        }
                                                    }
                                                    String section = "";
                                                    try {
                                                        // nextInt(6) yields 0 to 5. Values 1 to 4 pick the
                                                        // four named sections, and 0 and 5 both fall to
                                                        // default, so trending comes up two times in six.
                                                        // For example, 5 gives trending and 3 gives
                                                        // try_something_new. Because the label is random,
                                                        // the same plan can get a different section on every
                                                        // parse.
                                                        int random = new Random().nextInt(5 + 1);
                                                        switch (random) {
                                                            case 1:
                                                                section = getActivity().getResources().getString(R.string.featured);
                                                                break;
                                                            case 2:
                                                                section = getActivity().getResources().getString(R.string.our_favorites);
                                                                break;
                                                            case 3:
                                                                section = getActivity().getResources().getString(R.string.try_something_new);
                                                                break;
                                                            case 4:
                                                                section = getActivity().getResources().getString(R.string.newly_added);
                                                                break;
                                                            default:
                                                                section = getActivity().getResources().getString(R.string.trending);
                                                        }
                                                    } catch (Exception e){
                                                        Log.d("grher","error: " + e.getMessage());
                                                        e.printStackTrace();
                                                        section = "";
                                                    }
                                                    // The recorded index is dietItems' size before the
                                                    // add, which is exactly the index the new plan lands
                                                    // at. This keeps itemIndexes pointing at the right
                                                    // plan even when earlier entries exist.
                                                    viewTypes.add("newDietData");
                                                    itemIndexes.add(dietItems.size());
                                                    dietItems.add(new DietPlanItem(name,courseId,coverImage, modules, section,
                                                            offerImage,metaDescription,goals, jsonArray.getJSONObject(i).toString()));
                                                } catch (Exception e){
                                                    e.printStackTrace();
                                                }

                                            }
                                            // Hides the spinner and rebuilds the adapter from
                                            // scratch over the full lists.
                                            progressBar.setVisibility(View.GONE);
                                            setupAdapter(dietItems);
                                        } else {
                                            // The course id was checked above, so this normally
                                            // stores the changed body under the per-course key. It
                                            // is not shown now; the next loadDietListFromPrefs
                                            // reads it.
                                            if (!prefs.getString("currentCourseId","").equals("")){
                                                prefs.edit().putString("dietListJson_"+prefs.getString("currentCourseId",""),dietListJson).apply();
                                            } else {
                                                prefs.edit().putString("dietListJson", dietListJson).apply();
                                            }
                                        }
                                    } catch (JSONException e){
                                        e.printStackTrace();
                                    }
                                }
                            } else {
                                // With no course id, the shared dietListJson key is both the
                                // comparison target and the cache.
                                if (!dietListJson.equals("") && !dietListJson.equals("[]") && !dietListJson.equals(prefs.getString("dietListJson", ""))) {

                                    try {
                                        // When a shared cache already exists, the changed body is
                                        // only saved and shows on a later load.
                                        if (!prefs.getString("dietListJson", "").equals("")) {
                                            if (!prefs.getString("currentCourseId", "").equals("")) {
                                                prefs.edit().putString("dietListJson_" + prefs.getString("currentCourseId", ""), dietListJson).apply();
                                            } else {
                                                prefs.edit().putString("dietListJson", dietListJson).apply();
                                            }
                                        } else {
                                            // With no course id the first operand is true, so the
                                            // negated test fails and the body goes to the shared
                                            // key.
                                            if (!(prefs.getString("currentCourseId", "").equals("") ||
                                                    prefs.getString("dietListJson_" + prefs.getString("currentCourseId", ""), "").equals(""))) {
                                                prefs.edit().putString("dietListJson_" + prefs.getString("currentCourseId", ""), dietListJson).apply();
                                            } else {
                                                prefs.edit().putString("dietListJson", dietListJson).apply();
                                            }
                                            JSONArray jsonArray;

                                            // Reads the just-saved text back from the same scope
                                            // it was written to.
                                            if (!prefs.getString("currentCourseId", "").equals("")) {
                                                jsonArray = new JSONObject(prefs.getString("dietListJson_" + prefs.getString("currentCourseId", ""), ""))
                                                        .getJSONObject("home").getJSONArray("plans");
                                            } else {
                                                jsonArray = new JSONObject(prefs.getString("dietListJson", ""))
                                                        .getJSONObject("home").getJSONArray("plans");
                                            }
                                            // Unlike the course branch, all plans here share one
                                            // try. A JSONException on any plan ends the loop and
                                            // skips setupAdapter; only errors on single goals are
                                            // caught per element.
                                            for (int i = 0; i < jsonArray.length(); i++) {
                                                String name = "";
                                                String courseId = "";
                                                String coverImage = "";
                                                String modules = "";
                                                String metaDescription = "";
                                                String offerImage = "";

                                                ArrayList<String> goals = new ArrayList<>();

                                                if (jsonArray.getJSONObject(i).has("name")) {
                                                    name = jsonArray.getJSONObject(i).getString("name");
                                                }
                                                if (jsonArray.getJSONObject(i).has("package_name")) {
                                                    courseId = jsonArray.getJSONObject(i).getString("package_name");
                                                }
                                                if (jsonArray.getJSONObject(i).has("coverImage")) {
                                                    coverImage = jsonArray.getJSONObject(i).getString("coverImage");
                                                }
                                                if (jsonArray.getJSONObject(i).has("description")) {
                                                    modules = jsonArray.getJSONObject(i).getString("description");
                                                }
                                                if (jsonArray.getJSONObject(i).has("description")) {
                                                    offerImage = jsonArray.getJSONObject(i).getString("description");
                                                }
                                                if (jsonArray.getJSONObject(i).has("quote")) {
                                                    metaDescription = jsonArray.getJSONObject(i).getString("quote");
                                                }
                                                if (jsonArray.getJSONObject(i).has("goals")) {
                                                    JSONArray goalsArray = jsonArray.getJSONObject(i).getJSONArray("goals");
                                                    for (int j = 0; j < goalsArray.length(); j++) {
                                                        try {
                                                            goals.add(j, goalsArray.getString(j));
                                                        } catch (JSONException e) {
                                                            e.printStackTrace();
                                                        }
                                                    }
                                                }
                                                String section = "";
                                                try {
                                                    // Same section draw as above: 0 and 5 give trending,
                                                    // and 1 to 4 give the four named labels.
                                                    int random = new Random().nextInt(5 + 1);
                                                    switch (random) {
                                                        case 1:
                                                            section = getContext().getResources().getString(R.string.featured);
                                                            break;
                                                        case 2:
                                                            section = getContext().getResources().getString(R.string.our_favorites);
                                                            break;
                                                        case 3:
                                                            section = getContext().getResources().getString(R.string.try_something_new);
                                                            break;
                                                        case 4:
                                                            section = getContext().getResources().getString(R.string.newly_added);
                                                            break;
                                                        default:
                                                            section = getContext().getResources().getString(R.string.trending);
                                                    }
                                                } catch (Exception e) {
                                                    e.printStackTrace();
                                                    section = "";
                                                }
                                                viewTypes.add("newDietData");
                                                // Records the array position i. This matches the new
                                                // entry's index in dietItems only when dietItems was
                                                // empty before parsing began.
                                                itemIndexes.add(i);
                                                dietItems.add(new DietPlanItem(name, courseId, coverImage, modules, section,
                                                        offerImage, metaDescription, goals, jsonArray.getJSONObject(i).toString()));
                                            }
                                            // Hides the spinner and shows the parsed plans through
                                            // a new adapter.
                                            progressBar.setVisibility(View.GONE);
                                            setupAdapter(dietItems);
                                        }
                                    } catch (JSONException e) {
                                        e.printStackTrace();
                                    }
                                }
                            }
                        }catch (Exception e){
                            Log.d("artilceitem","error in async: "+e.getMessage());
                            e.printStackTrace();
                        }
                    }
                    // Failures are ignored: nothing is retried, no dialog is shown, and whatever
                    // the cache load displayed stays on screen.
                    @Override
                    public void onFailure(int statusCode, Header[] headers, byte[] errorResponse, Throwable error) {

                    }
                });
            } catch (Exception e){
                e.printStackTrace();
            }
            // Runs as soon as the request is queued, not when it completes, so any cached list
            // appears first. With an empty cache it returns without touching the views.
            loadDietListFromPrefs();
        } catch (Exception e){
            e.printStackTrace();
        }

    }

    /**
     * Builds a non-cancelable dialog. Its Retry button repeats refreshDietList's decision using
     * the dialog's context, and its Cancel button leaves for the home screen. Returns null if
     * building fails, so calling show() on the result relies on the caller's own try.
     */
    private AlertDialog buildNoConnectionDialog(final Context context){
        AlertDialog alertDialog = null;
        try {
            alertDialog = new AlertDialog.Builder(context)
                    .setCancelable(false)
                    .setTitle(context.getString(R.string.no_connection))
                    .setMessage(context.getString(R.string.no_internet))
                    .setPositiveButton(context.getString(R.string.retry), new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {

                            try {
                                // Mirrors refreshDietList: fetch when the scope's cache is empty,
                                // otherwise fetch on the first attempt of a calendar day and load
                                // from the cache after that.
                                if (isNetworkAvailable(context)) {
                                    if (!prefs.getString("currentCourseId","").equals("")){
                                        if (prefs.getString("dietListJson_"+prefs.getString("currentCourseId",""),"").equals("")){
                                            fetchDietList();
                                        } else {

                                            try {
                                                Date c = Calendar.getInstance().getTime();


                                                SimpleDateFormat df = new SimpleDateFormat("dd-MMM-yyyy", Locale.getDefault());
                                                String formattedDate = df.format(c);
                                                // The stamp is today's date formatted in the default
                                                // locale. Any difference from the stored stamp,
                                                // including the first run when none is stored,
                                                // records today's stamp and then fetches.
                                                if (!prefs.getString("courseDataSeed", "").equals(formattedDate)) {
                                                    prefs.edit().putString("courseDataSeed", formattedDate).apply();
                                                    fetchDietList();

                                                } else {
                                                    loadDietListFromPrefs();
                                                }
                                            } catch (Exception e){
                                                e.printStackTrace();
                                            }
                                        }
                                    } else {
                                        if (prefs.getString("dietListJson","").equals("")){
                                            fetchDietList();
                                        } else {

                                            try {
                                                Date c = Calendar.getInstance().getTime();


                                                SimpleDateFormat df = new SimpleDateFormat("dd-MMM-yyyy", Locale.getDefault());
                                                String formattedDate = df.format(c);
                                                if (!prefs.getString("courseDataSeed", "").equals(formattedDate)) {
                                                    prefs.edit().putString("courseDataSeed", formattedDate).apply();
                                                    fetchDietList();

                                                } else {
                                                    loadDietListFromPrefs();
                                                }
                                            } catch (Exception e){
                                                e.printStackTrace();
                                            }
                                        }
                                    }
                                } else {
                                    // Still offline: a fresh dialog is built and shown, so Retry
                                    // can be pressed any number of times.
                                    AlertDialog alertDialog = buildNoConnectionDialog(context);
                                    alertDialog.show();
                                }
                            } catch (Exception e){
                                e.printStackTrace();
                            }
                        }
                    })
                    .setNegativeButton(context.getString(R.string.cancel), new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {

                            try {
                                dialog.dismiss();
                                try {
                                    ((MainActivity) getActivity()).navController.navigate(R.id.newTrackHomeFragment, null);
                                    BottomNavigationView mBottomNavigationView = getActivity().findViewById(R.id.nav_view_keto);
                                    mBottomNavigationView.setSelectedItemId(R.id.newTrackHomeFragment);
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            } catch (Exception e){
                                e.printStackTrace();
                            }
                        }
                    })
                    .create();
        } catch (Exception e){
            e.printStackTrace();
        }
        return alertDialog;
    }

    /**
     * Returns true only when an active network exists and reports itself connected. If the lookup
     * throws, it returns true, so callers go on to try the fetch.
     */
    public boolean isNetworkAvailable(Context con) {
        try {
            ConnectivityManager connectivityManager
                    = (ConnectivityManager) con.getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
            return activeNetworkInfo != null && activeNetworkInfo.isConnected();
        } catch (Exception e){
            e.printStackTrace();
        }
        return true;
    }

    /**
     * Requests one interstitial ad unless adLoaded is already true. The result arrives later
     * through the callback, which updates interstitialAd, adLoaded and any existing adapters.
     */
    public void loadInterstitialAd(){
        try{
            if (!adLoaded){
                AdRequest adRequest = new AdRequest.Builder().build();
                String INTERSTITIAL_UNIT_ID = getResources().getString(R.string.interstitial_ad_id);
                InterstitialAd.load(getActivity(), INTERSTITIAL_UNIT_ID, adRequest,
                        new InterstitialAdLoadCallback() {
                            @Override
                            public void onAdLoaded(InterstitialAd intAd) {
                                // Stores the ad for adapters built later and pushes it into any
                                // adapter already built, because setupAdapter passed whatever
                                // interstitialAd held at that time, possibly null.
                                interstitialAd = intAd;

                                if (linearAdapter != null){
                                    linearAdapter.setInterstitialAd(intAd);
                                }

                                if (gridAdapter != null){
                                    gridAdapter.setInterstitialAd(intAd);
                                }
                                adLoaded = true;
                                Log.i("learnads", "onAdLoaded");
                            }

                            @Override
                            public void onAdFailedToLoad(LoadAdError loadAdError) {
                                Log.d("learnads", loadAdError.toString());
                                interstitialAd = null;
                                adLoaded = false;
                            }
                        });
            }
        } catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Entry point for showing the list. When offline it shows the no-connection dialog. When
     * online, an empty cache for the current scope forces a fetch; otherwise only the first call
     * of a calendar day fetches, and later calls use loadDietListFromPrefs. One courseDataSeed
     * stamp covers every scope, so after a fetch for one course, another course with a cache is
     * loaded from prefs for the rest of that day.
     */
    public void refreshDietList(Context context){
        try {
            if (isNetworkAvailable(context)) {
                if (!prefs.getString("currentCourseId","").equals("")){
                    if (prefs.getString("dietListJson_"+prefs.getString("currentCourseId",""),"").equals("")){
                        fetchDietList();
                    } else {

                        // Refetch at most once a day; otherwise use the cached list.
                        try {
                            Date c = Calendar.getInstance().getTime();


                            SimpleDateFormat df = new SimpleDateFormat("dd-MMM-yyyy", Locale.getDefault());
                            String formattedDate = df.format(c);
                            // The stamp is stored before fetching, so a failed fetch still counts
                            // for today, and the next call that day loads the cache instead.
                            if (!prefs.getString("courseDataSeed", "").equals(formattedDate)) {
                                prefs.edit().putString("courseDataSeed", formattedDate).apply();
                                fetchDietList();

                            } else {
                                loadDietListFromPrefs();
                            }
                        } catch (Exception e){
                            e.printStackTrace();
                        }
                    }
                } else {
                    if (prefs.getString("dietListJson","").equals("")){
                        fetchDietList();
                    } else {

                        try {
                            Date c = Calendar.getInstance().getTime();


                            SimpleDateFormat df = new SimpleDateFormat("dd-MMM-yyyy", Locale.getDefault());
                            String formattedDate = df.format(c);
                            if (!prefs.getString("courseDataSeed", "").equals(formattedDate)) {
                                prefs.edit().putString("courseDataSeed", formattedDate).apply();
                                fetchDietList();

                            } else {
                                loadDietListFromPrefs();
                            }
                        } catch (Exception e){
                            e.printStackTrace();
                        }
                    }
                }
            } else {
                AlertDialog alertDialog = buildNoConnectionDialog(context);
                alertDialog.show();
            }
        } catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Parses the cached feed for the current scope into the three lists and builds the adapter.
     * Nothing is parsed unless the shared dietListJson key holds text; with a course id set, the
     * per-course key must hold text too. Otherwise it returns and leaves the views, spinner
     * included, as they are.
     */
    public void loadDietListFromPrefs(){
        if (prefs.getString("dietListJson","").equals("")){
            Log.d("dietitem"," empty ");
        } else {

            try {
                    JSONArray jsonArray;

                    if (!prefs.getString("currentCourseId","").equals("")){

                        // A course with no cached feed of its own shows nothing from here, even
                        // when the shared key holds a feed.
                        if (prefs.getString("dietListJson_"+prefs.getString("currentCourseId",""),"").equals("")){
                            return;
                        }

                        // Any JSONException, including a missing home or plans key, is caught at
                        // the end of the method and skips setupAdapter.
                        jsonArray = new JSONObject(prefs.getString("dietListJson_"+prefs.getString("currentCourseId",""),""))
                                .getJSONObject("home").getJSONArray("plans");

                        for (int i =0; i< jsonArray.length(); i++){
                            String name ="";
                            String courseId="";
                            String coverImage = "";
                            String modules = "";
                            ArrayList<String> goals = new ArrayList<>();
                            String metaDescription = "";
                            String offerImage = "";

                            if (jsonArray.getJSONObject(i).has("name")){
                                name = jsonArray.getJSONObject(i).getString("name");
                            }
                            if (jsonArray.getJSONObject(i).has("package_name")){
                                courseId = jsonArray.getJSONObject(i).getString("package_name");
                            }
                            if (jsonArray.getJSONObject(i).has("coverImage")){
                                coverImage = jsonArray.getJSONObject(i).getString("coverImage");
                            }
                            if (jsonArray.getJSONObject(i).has("description")){
                                modules = jsonArray.getJSONObject(i).getString("description");
                            }
                            if (jsonArray.getJSONObject(i).has("description")){
                                offerImage = jsonArray.getJSONObject(i).getString("description");
                            }
                            if (jsonArray.getJSONObject(i).has("quote")){
                                metaDescription = jsonArray.getJSONObject(i).getString("quote");
                            }
                            if (jsonArray.getJSONObject(i).has("goals")){
                                JSONArray goalsArray = jsonArray.getJSONObject(i).getJSONArray("goals");
                                for (int j = 0; j < goalsArray.length(); j++){
                                    try {
                                        goals.add(j, goalsArray.getString(j));
                                    } catch (JSONException e){
                                        e.printStackTrace();
                                    }
                                }
                            }
                            String section = "";
                            try {
                                // nextInt(6) again: 1 to 4 map to the named sections, and 0 or 5
                                // give trending.
                                int random = new Random().nextInt(5 + 1);
                                switch (random) {
                                    case 1:
                                        section = getContext().getResources().getString(R.string.featured);
                                        break;
                                    case 2:
                                        section = getContext().getResources().getString(R.string.our_favorites);
                                        break;
                                    case 3:
                                        section = getContext().getResources().getString(R.string.try_something_new);
                                        break;
                                    case 4:
                                        section = getContext().getResources().getString(R.string.newly_added);
                                        break;
                                    default:
                                        section = getContext().getResources().getString(R.string.trending);
                                }
                            } catch (Resources.NotFoundException e){
                                e.printStackTrace();
                                section = "";
                            }
                            viewTypes.add("newDietData");
                            itemIndexes.add(i);
                            // add(i, …) puts plan i at index i. When dietItems started empty, each
                            // call is an append and i matches itemIndexes; for example, three
                            // plans give dietItems indices 0, 1, 2 and itemIndexes [0, 0, 1, 2]
                            // with the header entry first.
                            dietItems.add(i,new DietPlanItem(name,courseId,coverImage, modules,section,
                                    offerImage,metaDescription, goals, jsonArray.getJSONObject(i).toString()));
                        }
                        progressBar.setVisibility(View.GONE);
                        setupAdapter(dietItems);
                        // Returns so the shared-key branch below never runs after a course's feed
                        // has been shown.
                        return;
                    } else {
                        // No course id: the feed comes from the shared key, which the check at the
                        // top already found non-empty.
                        jsonArray = new JSONObject(prefs.getString("dietListJson", ""))
                                .getJSONObject("home").getJSONArray("plans");

                        for (int i =0; i< jsonArray.length(); i++){
                            String name ="";
                            String courseId="";
                            String coverImage = "";
                            String modules = "";
                            String metaDescription = "";
                            String offerImage = "";

                            ArrayList<String> goals = new ArrayList<>();

                            if (jsonArray.getJSONObject(i).has("name")){
                                name = jsonArray.getJSONObject(i).getString("name");
                            }
                            if (jsonArray.getJSONObject(i).has("package_name")){
                                courseId = jsonArray.getJSONObject(i).getString("package_name");
                            }
                            if (jsonArray.getJSONObject(i).has("coverImage")){
                                coverImage = jsonArray.getJSONObject(i).getString("coverImage");
                            }
                            if (jsonArray.getJSONObject(i).has("description")){
                                modules = jsonArray.getJSONObject(i).getString("description");
                            }
                            if (jsonArray.getJSONObject(i).has("description")){
                                offerImage = jsonArray.getJSONObject(i).getString("description");
                            }
                            if (jsonArray.getJSONObject(i).has("quote")){
                                metaDescription = jsonArray.getJSONObject(i).getString("quote");
                            }
                            if (jsonArray.getJSONObject(i).has("goals")){
                                JSONArray goalsArray = jsonArray.getJSONObject(i).getJSONArray("goals");
                                for (int j = 0; j < goalsArray.length(); j++){
                                    try {
                                        goals.add(j, goalsArray.getString(j));
                                    } catch (JSONException e){
                                        e.printStackTrace();
                                    }
                                }
                            }
                            String section = "";
                            try {
                                int random = new Random().nextInt(5 + 1);
                                switch (random) {
                                    case 1:
                                        section = getContext().getResources().getString(R.string.featured);
                                        break;
                                    case 2:
                                        section = getContext().getResources().getString(R.string.our_favorites);
                                        break;
                                    case 3:
                                        section = getContext().getResources().getString(R.string.try_something_new);
                                        break;
                                    case 4:
                                        section = getContext().getResources().getString(R.string.newly_added);
                                        break;
                                    default:
                                        section = getContext().getResources().getString(R.string.trending);
                                }
                            } catch (Resources.NotFoundException e){
                                e.printStackTrace();
                                section = "";
                            }
                            viewTypes.add("newDietData");
                            itemIndexes.add(i);
                            // Same insertion rule as the course branch: with an empty starting
                            // list, plan i lands at index i, matching the i recorded in
                            // itemIndexes.
                            dietItems.add(i,new DietPlanItem(name,courseId,coverImage, modules,section,
                                    offerImage,metaDescription, goals, jsonArray.getJSONObject(i).toString()));
                        }
                        progressBar.setVisibility(View.GONE);
                        setupAdapter(dietItems);
                        return;
                    }

            } catch (Exception e){
                e.printStackTrace();
            }
        }
    }

    /**
     * Builds a new adapter on each call over the same dietItems, viewTypes and itemIndexes lists
     * and swaps it into the RecyclerView, so what is shown is whatever the lists hold at that
     * moment. The adapter also receives the current ad, the API client, the names and package
     * names from courseVisibility (either may be null), and this fragment.
     */
    public void setupAdapter(ArrayList<DietPlanItem> dietItems){
        // Keeps up to 20 off-screen item views bound so that scrolling back to them does not
        // rebind.
        recyclerView.setItemViewCacheSize(20);
        recyclerView.setDrawingCacheEnabled(true);
        recyclerView.setDrawingCacheQuality(View.DRAWING_CACHE_QUALITY_HIGH);
        RecyclerView.Adapter mAdapter;
        // isPhone is read at call time, so a value changed in onConfigurationChanged takes effect
        // on the next rebuild.
        if(isPhone){
            LinearLayoutManager mLayoutManager = new LinearLayoutManager(getActivity());
            recyclerView.setLayoutManager(mLayoutManager);
            linearAdapter = new DietListAdapter(getActivity(), getActivity(), dietItems,interstitialAd, apiClient,getCourseNames(),getCoursePackageNames(),DietListFragment.this,viewTypes,itemIndexes);
            mAdapter = linearAdapter;
        } else {

            int numberOfColumns = 2;
            GridLayoutManager gridLayoutManager = new GridLayoutManager(getActivity(), numberOfColumns);
            // The first item spans both columns.
            gridLayoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
                // Only position 0, the coursesSelect header, gets both columns. The extra 0 % 2
                // test is always true, and both remaining branches return 1, so plans sit two to a
                // row. For example, positions 1 and 2 share the second row, and 3 and 4 the third.
                @Override public int getSpanSize(int position) {
                    if(position == 0 && 0 % 2 == 0) {
                        return 2;
                    }
                    else if((position % 2) == 0) {
                        return 1;
                    } else {
                        return 1;
                    }
                }
            });
            recyclerView.setLayoutManager(gridLayoutManager);
            gridAdapter = new DietListGridAdapter(getActivity(),getActivity(), dietItems,interstitialAd, apiClient, getCourseNames(), getCoursePackageNames(),DietListFragment.this,viewTypes,itemIndexes);
            mAdapter = gridAdapter;
        }
        recyclerView.setAdapter(mAdapter);
    }



    /**
     * Only re-reads is_phone. The layout manager already set stays in place until setupAdapter
     * runs again.
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        try{
            isPhone = getResources().getBoolean(R.bool.is_phone);
        } catch (Exception e){
            e.printStackTrace();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }
}
