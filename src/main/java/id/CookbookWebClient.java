/*
 * Ties a progress wheel to the page-load cycle of a WebView. Each page start makes the wheel
 * visible and each page finish hides it, so a redirect or a second load shows it again.
 */
package id;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import api.ApiClient;

import com.pnikosis.materialishprogress.ProgressWheel;

/** The player page's client: the wheel shows while a page loads and hides once it has loaded. */
public class CookbookWebClient extends WebViewClient {

    private final ProgressWheel progressWheel;

    /** Only the wheel is used. */
    public CookbookWebClient(Activity activity, Context context, String url, WebView webView,
                             ProgressWheel progressWheel, boolean offlineAllowed, ApiClient apiClient) {
        this.progressWheel = progressWheel;
    }

    @Override
    public void onPageStarted(WebView view, String url, Bitmap favicon) {
        super.onPageStarted(view, url, favicon);
        progressWheel.setVisibility(View.VISIBLE);
    }

    @Override
    public void onPageFinished(WebView view, String url) {
        super.onPageFinished(view, url);
        // INVISIBLE keeps the wheel's space in the layout, so the page does not shift when the
        // wheel disappears.
        progressWheel.setVisibility(View.INVISIBLE);
    }
}
