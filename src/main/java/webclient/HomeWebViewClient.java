/*
 * Overrides no WebViewClient callback, so loading behaves as with the default client; the
 * constructor just stores the activity, context and preferences.
 */
package webclient;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.webkit.WebViewClient;

/** The client of NewHome's bundled page; pages open in the same view. */
public class HomeWebViewClient extends WebViewClient {

    Activity activity;
    Context context;
    SharedPreferences prefs;

    public HomeWebViewClient(Activity activity, Context context, SharedPreferences prefs) {
        this.activity = activity;
        this.context = context;
        this.prefs = prefs;
    }
}
