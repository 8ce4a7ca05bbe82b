/*
 * Gathers app-wide helpers that screens reach through an instance. Construction builds the
 * favourites store and fills the static version code and display mode. getHttpClient hands out one
 * lazily made client, and the param getters build the query every server URL carries. The
 * connectivity helpers are static and need no instance. Since versionCode is static, the param
 * getters give versionCode 0 until some ApiClient has been constructed.
 */
package api;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.util.Log;

import com.loopj.android.http.AsyncHttpClient;

import comics.manga.reviews.toon.R;

/**
 * The app's shared helper: one HTTP client, the favourites and category store, the query
 * parameters every server URL carries, and the connectivity check.
 */
public class ApiClient {

    /**
     * Static, so every ApiClient shares the one client once getHttpClient has made it.
     */
    private static AsyncHttpClient httpClient;

    public static int versionCode;
    /** "t" on tablets (R.bool.is_phone false), "p" on phones. */
    public static String displayMode = "p";
    public static String tracker;
    public static String eventSource;

    public DataStore dataStore;

    /** The last two arguments are not used (every caller passes null). */
    public ApiClient(Context context, Object a, Object b) {
        // Built before the try, so a failure reading package info or resources still leaves a
        // working store.
        dataStore = new DataStore(context);
        try {
            versionCode = (int) context.getPackageManager()
                    .getPackageInfo(context.getPackageName(), 0).getLongVersionCode();
            displayMode = context.getResources().getBoolean(R.bool.is_phone) ? "p" : "t";
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public AsyncHttpClient getHttpClient() {
        if (httpClient == null) {
            httpClient = new AsyncHttpClient();
        }
        return httpClient;
    }

    /** Analytics is not rebuilt: the event is only logged. */
    public static void trackEvent(String category, String action, String source, boolean flag) {
        Log.d("ApiClient", category + " / " + action + " / " + source);
    }

    /**
     * start is "?" to open a query string or "&" to append to one. With versionCode 12 and no
     * stored language, "&" gives "&package=<app package>&versionCode=12&lang=en". The language is
     * read on every call, so a change applies at once.
     */
    private String params(Context context, String start) {
        return start + "package=" + context.getPackageName() + "&versionCode=" + versionCode
                + "&lang=" + context.getSharedPreferences(context.getPackageName(), Context.MODE_PRIVATE)
                .getString("languageset", "en");
    }

    /**
     * The first five getters begin with "?" and the last three with "&"; a caller picks the form
     * that matches whether its URL already has a query.
     */
    public String getQueryString(Context context) { return params(context, "?"); }

    public String getUrlParams(Context context) { return params(context, "?"); }

    public String getHomeUrlParams(Context context) { return params(context, "?"); }

    public String getDefaultQueryParams(Context context) { return params(context, "?"); }

    public String getUrlQueryParams(Context context) { return params(context, "?"); }

    public String getVersionParams(Context context) { return params(context, "&"); }

    public String getQueryParams(Context context) { return params(context, "&"); }

    public String getExtraUrlParams(Context context) { return params(context, "&"); }

    /** Whether a network is connected; true when it cannot tell. The flag is not used. */
    public static boolean isConnected(Context context, boolean flag) {
        try {
            // If getSystemService gives null, the call throws and the catch reports connected.
            NetworkInfo info = ((ConnectivityManager) context
                    .getSystemService(Context.CONNECTIVITY_SERVICE)).getActiveNetworkInfo();
            return info != null && info.isConnected();
        } catch (Exception e) {
            return true;
        }
    }

    /**
     * Both aliases pass straight to isConnected and give the same result.
     */
    public static boolean checkConnection(Context context, boolean flag) { return isConnected(context, flag); }

    public static boolean isNetworkAvailable(Context context, boolean flag) { return isConnected(context, flag); }
}
