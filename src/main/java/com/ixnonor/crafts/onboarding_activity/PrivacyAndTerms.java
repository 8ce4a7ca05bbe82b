/*
 * Full-screen WebView that shows the privacy policy or the terms of use page, picked by which
 * string extra the launching Intent carries. onCreate builds both URLs from a device query string
 * supplied by ApiClient plus the app title, and hands the chosen one to loadUrlOrShowDialog. That
 * method checks connectivity with isOnline and either loads the page or shows a blocking dialog
 * from buildNoConnectionDialog. The dialog's retry repeats the same check, and its cancel finishes
 * the activity.
 */
package com.ixnonor.crafts.onboarding_activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.util.Log;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.WebView;

import androidx.appcompat.app.AppCompatActivity;

import api.ApiClient;
import comics.manga.reviews.toon.R;

public class PrivacyAndTerms extends AppCompatActivity {

    @SuppressLint("SetJavaScriptEnabled")
    private AlertDialog buildNoConnectionDialog(Context context,String itemUrl,WebView webView) {

        AlertDialog mDialog = null;
        try {
            // setCancelable(false) forces a choice: back presses and outside taps do not close it.
            mDialog = new AlertDialog.Builder(context).setCancelable(false)
                    .setTitle(getString(R.string.no_connection))
                    .setMessage(getString(R.string.no_internet))
                    .setPositiveButton(getString(R.string.retry), new DialogInterface.OnClickListener() {
                        @SuppressLint("SetJavaScriptEnabled")
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            try {
                                // Retry repeats the check; while still offline it builds and shows
                                // a fresh dialog, so the user can retry any number of times.
                                if (isOnline(context)) {
                                    webView.loadUrl(itemUrl);
                                } else {
                                    buildNoConnectionDialog(context,itemUrl,webView).show();
                                }
                            }catch (Exception e){
                                e.printStackTrace();
                            }
                        }
                    }).setNegativeButton(getString(R.string.cancel), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // Cancel ends the screen; the cast needs the context to be an
                            // Activity, which holds for onCreate, since it passes this.
                            try{
                                ((Activity) context).finish();
                            }catch (Exception e)
                            {e.printStackTrace();}

                        }
                    }).create();

        } catch (Exception e) {
            e.printStackTrace();
        }

        return mDialog;
    }

    /**
     * Online means an active network that reports itself connected; no active network gives false.
     * If the check itself throws, true is returned, so the load is still attempted.
     */
    public boolean isOnline(Context context) {
        try {
            ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo networkInfo = cm.getActiveNetworkInfo();
            if (networkInfo != null && networkInfo.isConnected()) {
                return true;
            }
        } catch (Exception e) {
            e.printStackTrace();
            return true;
        }
        return false;
    }
    public void loadUrlOrShowDialog(WebView webView,String url,Context context){
        try{
            Log.d("theur", url);
            if (isOnline(context)) {
                webView.loadUrl(url);
            } else {
                buildNoConnectionDialog(context,url,webView).show();
            }
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    @SuppressLint("SetJavaScriptEnabled")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The title feature must be requested before setContentView, which is why these window
        // calls come first.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_privacy_and_terms);

        WebView privacyandtermsWebview = findViewById(R.id.privacyandtermsWebview);

        Intent intent = getIntent();
        // JavaScript is enabled before any load so it applies to the first page.
        privacyandtermsWebview.getSettings().setJavaScriptEnabled(true);

        try {
            // ApiClient is built only to produce the device query string; its last two arguments
            // are null.
            ApiClient apiClient = new ApiClient(this,null,null);
            String deviceInfo = apiClient.getQueryString(this);

            String ptTermsUrl = "https://legal.example/wellness/terms.php";
            // Here deviceInfo goes right after the base path, ahead of &apptitle=, whereas the
            // fallback below opens its own query with ?.
            ptTermsUrl+=deviceInfo+"&apptitle="+getResources().getString(R.string.app_name2);

            String ptPrivacyUrl = "https://legal.example/wellness/privacy.php";
            ptPrivacyUrl+=deviceInfo+"&apptitle="+getResources().getString(R.string.app_name2);

            // Each extra is checked on its own; if both are present, the terms URL is loaded
            // second into the same WebView.
            if (intent.getStringExtra("privacy") != null) {
                loadUrlOrShowDialog(privacyandtermsWebview,ptPrivacyUrl,this);
            }

            if (intent.getStringExtra("termsofuse") != null) {
                loadUrlOrShowDialog(privacyandtermsWebview,ptTermsUrl,this);
            }
        }catch (Exception e){
            // If building the device query throws, the pages load with only the app title as query
            // parameter, under the same extra checks.
            String ptTermsUrl = "https://legal.example/wellness/terms.php";
            ptTermsUrl+="?apptitle="+getResources().getString(R.string.app_name2);

            String ptPrivacyUrl = "https://legal.example/wellness/privacy.php";
            ptPrivacyUrl+="?apptitle="+getResources().getString(R.string.app_name2);

            if (intent.getStringExtra("privacy") != null) {
                loadUrlOrShowDialog(privacyandtermsWebview,ptPrivacyUrl,this);
            }

            if (intent.getStringExtra("termsofuse") != null) {
                loadUrlOrShowDialog(privacyandtermsWebview,ptTermsUrl,this);
            }
            e.printStackTrace();
        }

    }
}
