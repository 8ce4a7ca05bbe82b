/*
 * Extends WebViewClient without overriding any callback, so loading follows the default client;
 * the constructor only keeps the activity, context, preferences and app name in package-private
 * fields.
 */
package groups;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.webkit.WebViewClient;

/** The client of OtherAppsActivity's bundled page for one app; pages open in the same view. */
public class AppWebViewClient extends WebViewClient {

    Activity activity;
    Context context;
    SharedPreferences prefs;
    String appName;

    public AppWebViewClient(Activity activity, Context context, SharedPreferences prefs, String appName) {
        this.activity = activity;
        this.context = context;
        this.prefs = prefs;
        this.appName = appName;
    }
}
