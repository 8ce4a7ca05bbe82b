/*
 * Shows a home screen made of a local HTML page in a WebView, with a floating assistant image and
 * a voice/search button over it. onViewCreated reads the app's private preferences, picks and
 * wires the assistant image and the button by package name, then calls setupHome. setupHome loads
 * the page only when a network is reported and otherwise shows a retry dialog. setupWebView builds
 * the page URL from API parameters, night mode and stored preferences, sets caching, and starts a
 * background request that stores one random category in preferences. Scroll direction on the page
 * hides or restores the overlay controls, and most steps sit in their own try blocks, so a failure
 * is only logged and later steps still run.
 */
package com.ixnonor.crafts.fragment.newHome;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.ixnonor.crafts.activity.MainActivity;
import com.ixnonor.crafts.activity.SecondMainActivity;
import com.ixnonor.crafts.animegenerator.AnimeGeneratorActivity;
import com.ixnonor.crafts.fragment.newAI.NewAIActivity;
import com.ixnonor.crafts.onboarding_activity.OnBoardingMainActivity;

import comics.manga.reviews.toon.R;

import cz.msebera.android.httpclient.Header;

import api.ApiClient;

import java.util.Random;

import org.json.JSONArray;

import webclient.HomeWebViewClient;

/**
 * Expects MainActivity as its host: several steps cast getActivity() to it and fall back, or just
 * log, when that cast fails.
 */
public class NewHome extends Fragment {

    WebView webView;
    ApiClient urlHelper;
    /**
     * Base asset page; setupWebView resets homeUrl to this value before appending parameters, so
     * repeated setup calls do not stack query strings.
     */
    String homeUrl = "file:///android_asset/onboarding/newhome.html";
    /**
     * Assigned in onViewCreated before setupHome runs; setupWebView and its scroll listener read
     * this field, so it must be set first.
     */
    SharedPreferences prefs = null;
    /**
     * Which layout view this holds depends on the package name, as chosen in onViewCreated.
     */
    ImageView assistantImage;
    /**
     * Null until onViewCreated finds it; the scroll listener checks for null before using it.
     */
    public FloatingActionButton voiceFab;
    /**
     * Created anew on each setupWebView call from the host activity and the preferences.
     */
    HomeWebViewClient webClient;

    public NewHome() {
        // Required empty public constructor
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    /**
     * Retry re-checks the network and opens onboarding, or builds and shows a fresh copy of this
     * dialog if still offline, so the user loops until online or cancels. Returns null if building
     * throws; both callers call show() inside a try, so that case is only logged.
     */
    private AlertDialog buildNoConnectionDialog(final Context context) {
        AlertDialog.Builder builder = null;
        AlertDialog dialog = null;
        try {
            builder = new AlertDialog.Builder(context);
            // setCancelable(false) means back presses and outside taps do not close it; only the
            // two buttons do.
            dialog = builder.setCancelable(false)
                    .setTitle(getString(R.string.no_connection))
                    .setMessage(getString(R.string.no_internet))
                    .setPositiveButton(getString(R.string.retry),
                            new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    try {
                                        boolean connectionStatus = isNetworkAvailable(context);
                                        if (connectionStatus) {
                                            try {
                                                Intent in = new Intent(getActivity(), OnBoardingMainActivity.class);
                                                // Sends the same extra as startOnBoarding, so
                                                // onboarding sees the same origin on either path.
                                                in.putExtra("fromCardView", "fromRemyAssistant");

                                                startActivity(in);

                                            } catch (Exception e) {
                                                e.printStackTrace();
                                            }


                                        } else {
                                            // A new dialog is built because AlertDialog closes
                                            // itself after a button handler runs.
                                            buildNoConnectionDialog(context).show();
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
                                // Only closes the dialog; no navigation happens here, unlike the
                                // cancel button of buildNoConnectionDialogForView.
                                dialog.dismiss();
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
     * Variant used for the home page itself: retry calls setupWebView on the same view once a
     * network is reported, and cancel navigates to the tracking home destination.
     */
    private AlertDialog buildNoConnectionDialogForView(final Context context, View view) {
        AlertDialog.Builder builder = null;
        AlertDialog dialog = null;
        try {
            builder = new AlertDialog.Builder(context);
            dialog = builder.setCancelable(false)
                    .setTitle(getString(R.string.no_connection))
                    .setMessage(getString(R.string.no_internet))
                    .setPositiveButton(getString(R.string.retry),
                            new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    try {
                                        boolean connectionStatus = isNetworkAvailable(context);
                                        if (connectionStatus) {
                                            // Reuses the view given to setupHome; setupWebView
                                            // looks up the WebView inside it again.
                                            setupWebView(view);
                                        } else {
                                            // Still offline: show a fresh copy bound to the same
                                            // view, repeating until online or cancelled.
                                            buildNoConnectionDialogForView(context, view).show();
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
                                dialog.dismiss();
                                try {
                                    // The cast fails if the host is not MainActivity; the inner
                                    // catch then logs it and the dialog has simply closed.
                                    MainActivity mainActivity = ((MainActivity) getActivity());
                                    mainActivity.navController.navigate(R.id.newTrackHomeFragment, null);
                                    BottomNavigationView navView = getActivity().findViewById(R.id.nav_view_keto);
                                    // Keeps the bottom bar's selected item in step with the
                                    // navigation done just above.
                                    navView.setSelectedItemId(R.id.newTrackHomeFragment);


                                } catch (Exception e) {
                                    e.printStackTrace();
                                }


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

    @Override
    public View onCreateView(
            LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState
    ) {
        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.fragment_new_home, container, false);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();

    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // The window belongs to the host activity, so the blue status bar set here stays after
        // this fragment leaves; nothing in this class restores it.
        Window window = getActivity().getWindow();

// let the window draw the system bar backgrounds:
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);

// finally change the color
        window.setStatusBarColor(Color.BLUE);


        // Same preferences file, named after the package and private, that the click handlers and
        // fetchRandomCategory open again.
        prefs = getContext().getSharedPreferences(getContext().getPackageName(), Context.MODE_PRIVATE);


        // Three package names each get their own assistant image view and any other package uses
        // the default one; the chosen view is the one shown, hidden and animated everywhere below.
        if (getActivity().getPackageName().equals("com.ixnonor.hairstyles")) {
            assistantImage = view.findViewById(R.id.assistantImageViewHair);
        } else if (getActivity().getPackageName().equals("beauty.skin.care.app")) {
            assistantImage = view.findViewById(R.id.assistantImageViewBeauty);
        } else if (getActivity().getPackageName().equals("learn.all.anime.drawing")) {
            assistantImage = view.findViewById(R.id.assistantImageViewAnime);
        } else {
            assistantImage = view.findViewById(R.id.assistantImageView);
        }

        try {
            // Visible when the stored showAssistant flag is true, or always for the hairstyles and
            // beauty.skin.care.app packages; otherwise GONE. The scroll listener repeats this same
            // test when restoring the image.
            if (prefs.getBoolean("showAssistant", false) || getActivity().getPackageName().equals("com.ixnonor.hairstyles") || getActivity().getPackageName().equals("beauty.skin.care.app")) {
                assistantImage.setVisibility(View.VISIBLE);
            } else {
                assistantImage.setVisibility(View.GONE);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }


        // Click routing follows the same package checks: the anime drawing package opens the
        // generator, the two packages above open the AI activity, and any other runs
        // startOnBoarding. Each branch logs an analytics event first in its own try, so a logging
        // failure does not block navigation.
        assistantImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if (getActivity().getPackageName().equals("learn.all.anime.drawing")) {

                    try {
                        Bundle bundle = new Bundle();
                        // Language defaults to "en" when languageset was never stored.
                        bundle.putString("language", prefs.getString("languageset", "en"));
                        FirebaseAnalytics.getInstance(requireContext()).logEvent("AnimeGeneratorAssistantOpened", bundle);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    try {
                        Intent intent = new Intent(getActivity(), AnimeGeneratorActivity.class);
                        getActivity().startActivity(intent);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }


                } else if (getActivity().getPackageName().equals("com.ixnonor.hairstyles") || getActivity().getPackageName().equals("beauty.skin.care.app")) {
                    try {
                        Bundle bundle = new Bundle();
                        bundle.putString("language", prefs.getString("languageset", "en"));
                        FirebaseAnalytics.getInstance(requireContext()).logEvent("SparkleAssistantOpened", bundle);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    try {
                        Intent intent = new Intent(requireContext(), NewAIActivity.class);
                        intent.putExtra("openAIPage", true);
                        startActivity(intent);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                } else {
                    try {
                        // startOnBoarding checks connectivity itself and shows the retry dialog
                        // when offline.
                        startOnBoarding(getActivity());

                    } catch (Exception e) {
                        e.printStackTrace();
                    }


                }
            }
        });

        try {
            voiceFab = view.findViewById(R.id.main_fab_voice);
            // Any package name containing the substring kids starts with the button hidden; the
            // scroll listener still calls show() on upward scrolls, since it does not repeat this
            // check.
            if (getActivity().getPackageName().contains("kids")) {
                voiceFab.hide();
            } else {
                voiceFab.show();
            }

            voiceFab.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    try {
                        Bundle bundle = new Bundle();
                        // Opens the preferences file again instead of using the field; both refer
                        // to the same file.
                        SharedPreferences prefs = getContext().getSharedPreferences(getContext().getPackageName(), Context.MODE_PRIVATE);
                        bundle.putString("language", prefs.getString("languageset", "en"));
                        bundle.putString("app_id", getContext().getPackageName());

                        FirebaseAnalytics.getInstance(getContext()).logEvent("searchButtonClickHome", bundle);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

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

        // Runs last, after prefs, assistantImage and voiceFab are set, because setupWebView's
        // scroll listener uses all three.
        setupHome(getContext(), view);
    }

    /**
     * Loads the home page into the WebView inside the given view, then starts the category request
     * and logs an analytics event. A failure anywhere before loadUrl skips the rest of the page
     * setup, but the analytics event still logs because it has its own try.
     */
    private void setupWebView(View view) {
        try {

            webView = view.findViewById(R.id.newHome_webView);
            try {
                // Compares new and old vertical offsets: moving down hides the overlays, moving up
                // restores them, and an unchanged offset does nothing.
                webView.setOnScrollChangeListener(new View.OnScrollChangeListener() {
                    @Override
                    public void onScrollChange(View v, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {


                        if (scrollY > oldScrollY) {

                            try {
                                if (voiceFab != null) {
                                    voiceFab.hide();
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }


                            try {
                                // The visibility check stops the out animation from replaying on
                                // every scroll event while moving down, since the image is set to
                                // GONE right after the first one.
                                if (assistantImage.getVisibility() == View.VISIBLE) {
                                    Animation animationDown = AnimationUtils.loadAnimation(getContext(), R.anim.push_down_out);
                                    assistantImage.startAnimation(animationDown);
                                    try {
                                        assistantImage.setVisibility(View.GONE);
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                }

                            } catch (Exception e) {
                                e.printStackTrace();
                            }


                        } else if (scrollY < oldScrollY) {
                            try {
                                if (voiceFab != null) {
                                    voiceFab.show();
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }

                            try {
                                // Same condition as in onViewCreated, so an assistant hidden by
                                // preference stays hidden when scrolling back up.
                                if (prefs.getBoolean("showAssistant", false) || getActivity().getPackageName().equals("com.ixnonor.hairstyles") || getActivity().getPackageName().equals("beauty.skin.care.app")) {
                                    assistantImage.setVisibility(View.VISIBLE);
                                }
                            } catch (Exception e) {
                                e.printStackTrace();

                            }
                        }

                    }
                });
            } catch (Exception e) {
                e.printStackTrace();
            }


            try {
                // Reuses the host's ApiClient when it has one; a null value or a failed cast
                // creates a new client with null extra arguments.
                urlHelper = ((MainActivity) getActivity()).apiClient;
                if (urlHelper == null) {
                    urlHelper = new ApiClient(getActivity(), null, null);
                }
            } catch (Exception e) {
                urlHelper = new ApiClient(getActivity(), null, null);
            }

            // Reset before appending, so a retry through the dialog does not add parameters twice.
            homeUrl = "file:///android_asset/onboarding/newhome.html";
            homeUrl = homeUrl + urlHelper.getHomeUrlParams(getActivity());

            try {
                // Masking uiMode keeps only the night bits; only UI_MODE_NIGHT_YES adds a flag,
                // the other two cases leave the URL as is.
                int nightModeFlags =

                        getResources().getConfiguration().uiMode &

                                Configuration.UI_MODE_NIGHT_MASK;
                switch (nightModeFlags) {
                    case Configuration.UI_MODE_NIGHT_YES:
                        homeUrl += "&dark";
                        break;

                    case Configuration.UI_MODE_NIGHT_NO:
                        break;

                    case Configuration.UI_MODE_NIGHT_UNDEFINED:
                        break;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

            webClient = new HomeWebViewClient(getActivity(), getActivity(), prefs);
            WebSettings webSettings = webView.getSettings();

            try {
                webSettings.setDomStorageEnabled(true);
                webSettings.setJavaScriptEnabled(true);
                webSettings.setLoadsImagesAutomatically(true);
                // The cache mode set here is replaced by the next block on every path.
                webSettings.setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);
            } catch (Exception e) {
                e.printStackTrace();
            }

            try {
                // clearCache on MainActivity acts once: this load uses LOAD_DEFAULT and the flag
                // is reset, so later loads go back to cache first. If the cast fails, the catch
                // also falls back to cache first.
                if (((MainActivity) getActivity()).clearCache) {
                    webSettings.setCacheMode(WebSettings.LOAD_DEFAULT);
                    ((MainActivity) getActivity()).clearCache = false;
                } else {
                    webSettings.setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);
                }
            } catch (Exception e) {
                webSettings.setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);
                e.printStackTrace();
            }


            // Example: in night mode with showHomeCardAnimation true and prefsPlan "abc", the URL
            // becomes the base page, then the API params, then "&dark&showanimation&prefs=abc".
            if (prefs.getBoolean("showHomeCardAnimation", false)) {
                homeUrl = homeUrl + "&showanimation";
            }
            Log.d("newhomeopens", "url: " + homeUrl);
            // A blank or whitespace-only plan adds nothing; a non-blank plan is appended
            // untrimmed.
            if (!prefs.getString("prefsPlan", "").trim().equals("")) {
                homeUrl = homeUrl + "&prefs=" + prefs.getString("prefsPlan", "");
            }
            Log.d("prefsplan", "url: " + prefs.getString("prefsPlan", ""));

            Log.d("newhomeopens", "url: " + homeUrl);

            webSettings.setAllowContentAccess(true);
            webView.loadUrl(homeUrl);
            webView.setWebViewClient(webClient);

            // The homeurl string resource plus versionCode and the version params make up the
            // category request URL.
            String url = getString(R.string.homeurl);
            fetchRandomCategory(url + "?versionCode=" + ApiClient.versionCode + urlHelper.getVersionParams(getActivity()));
        } catch (Exception e) {
            e.printStackTrace();
        }

        try {
            Bundle bundle = new Bundle();

            // This local prefs shadows the field but opens the same file.
            SharedPreferences prefs = getActivity().getSharedPreferences(getActivity().getPackageName(), Context.MODE_PRIVATE);
            bundle.putString("language", prefs.getString("languageset", "en"));
            FirebaseAnalytics.getInstance(getActivity()).logEvent("newHomeopened", bundle);
        } catch (Exception e) {
            e.printStackTrace();
        }


    }

    /**
     * Requests a JSON array of objects that have a category field, and stores one chosen at random
     * under randomCategory in preferences. The call is asynchronous, and no code in this class
     * reads the stored value.
     */
    void fetchRandomCategory(String url) {
        try {

            urlHelper.getHttpClient().get(getContext(), url, new AsyncHttpResponseHandler() {
                @Override
                public void onSuccess(int statusCode, Header[] headers, byte[] response) {
                    try {
                        // Runs after the response arrives, when the fragment may be detached;
                        // getActivity() then returns null, this line throws, and the outer catch
                        // drops the result.
                        SharedPreferences prefs = getActivity().getSharedPreferences(getActivity().getPackageName(), Context.MODE_PRIVATE);
                        String responseString = new String(response);
                        JSONArray responseArray = new JSONArray(responseString);
                        try {
                            int length = responseArray.length();
                            // nextInt(length) gives an index from 0 to length-1; with 4 entries
                            // that is one of 0, 1, 2 or 3.
                            int randomPosition = new Random().nextInt(length);
                            prefs.edit().putString("randomCategory", responseArray.getJSONObject(randomPosition).getString("category")).apply();
                        } catch (Exception e) {
                            // Falls back to the first entry if the random pick fails, for example
                            // when that entry lacks category. For an empty array, nextInt(0)
                            // throws, index 0 throws too, and the outer catch leaves the stored
                            // value unchanged.
                            prefs.edit().putString("randomCategory", responseArray.getJSONObject(0).getString("category")).apply();
                            e.printStackTrace();
                        }

                    } catch (Exception e) {
                        e.printStackTrace();
                    }


                }

                // Failures are ignored, so any earlier randomCategory stays in place.
                @Override
                public void onFailure(int statusCode, Header[] headers, byte[] response, Throwable throwable) {


                }
            });


        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Reports true only when there is an active network that is connected; no active network gives
     * false. If the lookup throws, the initial true is returned, so callers go ahead as if online.
     */
    public boolean isNetworkAvailable(Context context) {
        boolean connectionStatus = true;
        try {
            ConnectivityManager connectivityManager
                    = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
            if (activeNetworkInfo != null && activeNetworkInfo.isConnected()) {
                connectionStatus = true;
            } else {
                connectionStatus = false;
            }

        } catch (Exception e) {
            e.printStackTrace();
        }

        return connectionStatus;
    }

    /**
     * Opens onboarding when a network is reported; otherwise it shows the retry dialog, whose
     * retry path ends in the same launch.
     */
    public void startOnBoarding(final Context ctx) {


        try {

            boolean connectionStatus = isNetworkAvailable(ctx);
            if (connectionStatus) {
                try {
                    Intent in = new Intent(getActivity(), OnBoardingMainActivity.class);
                    in.putExtra("fromCardView", "fromRemyAssistant");

                    startActivity(in);

                } catch (Exception e) {
                    e.printStackTrace();
                }

            } else {
                buildNoConnectionDialog(ctx).show();
            }

        } catch (Exception e) {
            e.printStackTrace();
        }


    }

    /**
     * Called from onViewCreated: it loads the page when online, otherwise it shows the view-bound
     * retry dialog, which calls setupWebView itself once a network appears. A null dialog from a
     * build failure makes show() throw here, and that is only logged.
     */
    public void setupHome(final Context ctx, View view) {

        try {

            boolean connectionStatus = isNetworkAvailable(ctx);
            if (connectionStatus) {
                setupWebView(view);
            } else {
                buildNoConnectionDialogForView(ctx, view).show();
            }

        } catch (Exception e) {
            e.printStackTrace();
        }


    }


}
