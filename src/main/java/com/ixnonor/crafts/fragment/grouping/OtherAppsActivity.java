/*
 * Shows a bundled HTML page in a WebView, with query parameters that depend on the app and the
 * night mode. onCreate loads preferences, builds an ApiClient and then calls loadOrShowRetry. That
 * call runs loadWebPage when a connected network exists, or else opens a non-cancelable retry
 * dialog. Retry checks again, and cancel finishes the activity. loadWebPage appends the ApiClient
 * parameters, the appName intent extra and, in night mode, a dark flag to the asset URL. It then
 * enables JavaScript and DOM storage, prefers cached resources, loads the page and installs an
 * AppWebViewClient.
 */
package com.ixnonor.crafts.fragment.grouping;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.util.Log;
import android.webkit.WebSettings;
import android.webkit.WebView;

import api.ApiClient;

import comics.manga.reviews.toon.R;

import groups.AppWebViewClient;

public class OtherAppsActivity extends androidx.appcompat.app.AppCompatActivity {

    WebView webView;
    /**
     * loadWebPage appends to this field rather than to a local copy, so each call extends the URL
     * left by the previous one.
     */
    String url = "file:///android_asset/onboarding/newhome.html";
    SharedPreferences prefs = null;
    ApiClient apiClient;


    /**
     * Same dialog flow as in Favorite, with retry calling loadWebPage instead of attaching an
     * adapter. Returns null if building throws.
     */
    private AlertDialog createRetryDialog(Context context) {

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

                                    loadWebPage();

                                } else {

                                    // Each offline retry stacks a new dialog until a network
                                    // connects or the user cancels.
                                    createRetryDialog(context).show();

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

    /**
     * True only for a connected active network; a thrown lookup falls back to true.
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

    public void loadOrShowRetry(Context context) {

        try {

            if (isOnline(context)) {

                loadWebPage();

            } else {

                createRetryDialog(context).show();

            }


        } catch (Exception e) {

            e.printStackTrace();

        }

    }

    public void loadWebPage() {

        try {

            // When the intent has no "appName" extra, this is null, and string concatenation then
            // writes "&appname=null".
            final String appName = getIntent().getStringExtra("appName");

            AppWebViewClient appWebViewClient = new AppWebViewClient(OtherAppsActivity.this, OtherAppsActivity.this, prefs, appName);

            // Throws when the ApiClient failed to build in onCreate; the outer catch then skips
            // loading the page.
            url = url + apiClient.getUrlParams(OtherAppsActivity.this);
            url = url + "&appname=" + appName;

            try {

                // Only UI_MODE_NIGHT_YES adds "&dark"; UI_MODE_NIGHT_NO and
                // UI_MODE_NIGHT_UNDEFINED leave the URL unchanged.
                int nightModeFlags =
                        getResources().getConfiguration().uiMode &
                                Configuration.UI_MODE_NIGHT_MASK;

                switch (nightModeFlags) {

                    case Configuration.UI_MODE_NIGHT_YES:

                        url = url + "&dark";

                        break;
                }

            } catch (Exception e) {

                e.printStackTrace();

            }

            Log.d("fafewa", url);

            WebSettings webSettings = webView.getSettings();
            webSettings.setDomStorageEnabled(true);
            webSettings.setJavaScriptEnabled(true);
            // Uses cached resources whenever they exist, even expired ones, and goes to the
            // network only when nothing is cached.
            webSettings.setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);
            webSettings.setAllowContentAccess(true);

            webView.loadUrl(url);
            webView.setWebViewClient(appWebViewClient);

        } catch (Exception e) {

            e.printStackTrace();

        }

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_other_apps);

        prefs = getSharedPreferences(getPackageName(), Context.MODE_PRIVATE);

        try {

            // If construction throws, apiClient stays null.
            apiClient = new ApiClient(this, null, null);

        } catch (Exception e) {

            e.printStackTrace();

        }

        webView = findViewById(R.id.newHome_webView);

        loadOrShowRetry(this);

    }
}
