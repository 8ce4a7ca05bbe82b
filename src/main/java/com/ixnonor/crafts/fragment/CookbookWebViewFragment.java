/*
 * Hosts a web page in a WebView, building its final URL before loading it. It starts from the
 * "url" argument, appends query parameters from an ApiClient and from shared preferences, and
 * updates a once-per-day video streak counter when a player page is opened. It then configures and
 * loads the page, or shows a retry dialog when there is no network. Text such as "backstack=true"
 * inside the URL turns on flags, and that flag decides whether back presses step through the
 * page's own history. Back presses come through a dispatcher callback registered in onCreate, and
 * activity events reach the page by evaluating the JavaScript functions shortLinkCreated(),
 * speechComplete() and stop(). Nearly every step has its own try/catch, so a missing argument or a
 * host that is not SecondMainActivity only skips that step.
 */
package com.ixnonor.crafts.fragment;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.ConsoleMessage;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;

import androidx.activity.OnBackPressedCallback;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.FileProvider;
import androidx.fragment.app.Fragment;
import androidx.navigation.fragment.NavHostFragment;

import com.pnikosis.materialishprogress.ProgressWheel;
import com.ixnonor.crafts.activity.SecondMainActivity;

import comics.manga.reviews.toon.R;

import api.ApiClient;
import id.CookbookWebClient;

import java.io.File;
import java.io.FileOutputStream;
import java.net.URLEncoder;
import java.util.Calendar;

public class CookbookWebViewFragment extends Fragment {
    /**
     * Assigned in onViewCreated and set to null in onDestroyView. stopSpeech and goBackInWebView
     * check it for null; the other methods rely on their catch blocks instead.
     */
    WebView webView;
    ProgressWheel progressWheel;
    /**
     * url starts as the "url" argument and is extended in onViewCreated; its final value is what
     * loads and what the retry button reloads. title comes from the "title" argument or falls back
     * to app_name, and feeds the activity title and the nameinapp parameter.
     */
    String url, title;
    /**
     * backStackEnabled becomes true only when the URL contains "backstack=true"; cookingMode is
     * copied from the "cookingmode" argument.
     */
    public boolean backStackEnabled = false, cookingMode = false;
    /**
     * Like hideToolbar and bannerAdEnabled, this is set from a key=true substring of the URL in
     * onViewCreated and is never set back to false in this class.
     */
    boolean saveInstanceState = false;

    boolean hideToolbar = false;
    /**
     * Never assigned in this class, so it stays false and the network check alone decides whether
     * the page loads.
     */
    boolean offlineAllowed = false;
    /**
     * Copied from the "video" and "tabbed" arguments when those keys are present. tabbedMode stops
     * the no-connection dialog from appearing.
     */
    Boolean videoMode =false, tabbedMode = false;
    /**
     * handleBackPress sets this to false on every back press; nothing in this class sets it back
     * to true.
     */
    public boolean backPressEnabled = true;
    /**
     * Shares the host activity's ApiClient when the host is SecondMainActivity; otherwise, or if
     * the cast throws, a new ApiClient is built with null extras.
     */
    ApiClient urlParamsHelper;
    boolean bannerAdEnabled = false;
    /**
     * Stored in onViewCreated. The streak block declares a local variable with the same name,
     * which hides this field inside that block.
     */
    private SharedPreferences prefs;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        // The inflated layout must contain webView_main and progress_wheel, because onViewCreated
        // looks both up by id.
        View view = inflater.inflate(R.layout.webview_fragment, container, false);
        return view;
    }

    /**
     * Speech is stopped while the WebView still exists, so the page's stop() can run before
     * destroy(). Nulling the field afterwards makes later stopSpeech and goBackInWebView calls
     * skip the WebView.
     */
    @Override
    public void onDestroyView() {
        // If the host is not SecondMainActivity the cast throws, and stopSpeech is skipped as well
        // because it sits in the same try.
        try{
            ((SecondMainActivity)getActivity()).onWebViewPaused();
            stopSpeech();

        }catch (Exception e){
            e.printStackTrace();
        }
        try{
            webView.destroy();
            webView = null;

        }catch (Exception e){
            e.printStackTrace();
        }
        super.onDestroyView();
    }

    @Override
    public void onPause() {
        // Gives the same pause notice and speech stop as onDestroyView, but keeps the WebView
        // alive so onResume can reuse it.
        try{
            ((SecondMainActivity)getActivity()).onWebViewPaused();
            stopSpeech();
        }catch (Exception e){
            e.printStackTrace();
        }
        super.onPause();
    }


    @Override
    public void onResume() {
        try{
            webView.onResume();

        }catch (Exception e){
            e.printStackTrace();
        }
        try{
            // Sets the activity title again each time this fragment resumes, using the title read
            // in onViewCreated.
            getActivity().setTitle(title);
        }
        catch (Exception e){
            e.printStackTrace();
        }
        if(videoMode){

        }
        super.onResume();
        try{
            Log.e("onResume", "webviewfragment");
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * The order of steps matters: the URL is completed before CookbookWebClient is built and
     * before loadUrl. The URL flags are read after all parameters have been appended, so appended
     * text is also searched.
     */
    @SuppressLint({"SetJavaScriptEnabled", "ClickableViewAccessibility"})
    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        try {

            ((SecondMainActivity)getActivity()).onWebViewCreated();
        }catch (Exception e){
            e.printStackTrace();
        }
        try{
            if(getActivity() instanceof SecondMainActivity){
                urlParamsHelper = ((SecondMainActivity)getActivity()).apiClient;
            }
            else{
                urlParamsHelper = new ApiClient(getActivity(), null, null);
            }
        }catch (Exception e){
            urlParamsHelper = new ApiClient(getActivity(), null, null);
        }
        try{
            // Without arguments url stays null; later url.contains calls then throw inside their
            // try blocks and those steps are skipped.
            url = getArguments().getString("url");
        }catch (Exception e){
            e.printStackTrace();
        }
        try{
            cookingMode = getArguments().getBoolean("cookingmode");
        }catch (Exception e){
            e.printStackTrace();
        }


        try{
            // A URL that already has '?' gets getExtraUrlParams, and one without gets
            // getUrlQueryParams. For example, ".../page?id=3" takes the extra params and
            // ".../page" takes the query params. Nothing is added when the package name contains
            // "thaiRecipesNew".
            boolean params = getArguments().getBoolean("params");
            if (!getContext().getPackageName().contains("thaiRecipesNew")) {

                if (params) {
                    if (url.contains("?")) {
                        url = url + urlParamsHelper.getExtraUrlParams(getActivity());
                    } else {
                        url = url + urlParamsHelper.getUrlQueryParams(getActivity());
                    }
                }
            }
            try {
                // Each marker is checked on its own, so a URL that matches several markers gets
                // several &appname parameters, in this order.
                if (url.contains("&" + "aerobicdanceforlearn")) {
                    url = url + "&appname=" + "aerobics.workout.weightloss";
                }
                if (url.contains("&" + "babyLedRecipeVideo")) {
                    url = url + "&appname=" + "baby.led.weaning.cookbook_ingredients";
                }
                if (url.contains("fromVideoPlan")) {
                    // currentAppName defaults to "", so a URL with no stored name still gets an
                    // empty "&appname=".
                    url = url + "&appname=" + getActivity().getSharedPreferences(getActivity().getPackageName(), Context.MODE_PRIVATE).getString("currentAppName", "");
                }
                if (url.contains("fromLessonModule")) {

                    String currentCourseId = getActivity().getSharedPreferences(getActivity().getPackageName(), Context.MODE_PRIVATE).getString("currentCourseId", "");

                    // Unlike the video-plan case, the parameter is added only when a course id has
                    // been stored.
                    if (!currentCourseId.equals("")) {
                        url = url + "&appname=" + currentCourseId;
                    }

                }
                // The count rises at most once per calendar day, and the last-click time is
                // rewritten on every open. Opens at 23:50 and at 00:10 the next day count as two
                // days: count plus one and streakIncreased set true. A missing time defaults to 0,
                // which is never today, so the first open moves 0 to 1.
                if (url.contains("playVertical.html") || url.contains("playUnified.html") || url.contains("playRstream.html")) {
                    SharedPreferences prefs = getActivity().getSharedPreferences(getActivity().getPackageName(), Context.MODE_PRIVATE);
                    int count = prefs.getInt("VideoStreakCount", 0);
                    long previousTime = prefs.getLong("StreakLastClickTime", 0);
                    if (!isSameDay(previousTime)) { // Only increase once per day
                        ++count;
                        prefs.edit().putBoolean("streakIncreased", true).apply();
                    }

                    SharedPreferences.Editor editor = prefs.edit();
                    editor.putInt("VideoStreakCount", count);
                    editor.putLong("StreakLastClickTime", System.currentTimeMillis());
                    editor.apply();
                }
                // Runs after the streak update, so vertical player pages both count toward the
                // streak and get the package name plus "_shorts" as appname.
                if(url.contains("playVertical.html")){
                    url+= "&appname="+getActivity().getPackageName()+"_shorts";
                }

            }catch (Exception e){
                e.printStackTrace();
            }
            try {
                Log.d("afewfawaw", "url_passed: " + url);
            }
            catch (Exception e){
                e.printStackTrace();
            }

        }
        catch (Exception e){
            e.printStackTrace();
        }
        webView = view.findViewById(R.id.webView_main);
        try{
            Calendar now = Calendar.getInstance();

            // Local hours 19 to 23 and 0 to 5 get the night background; hour 6 does not. The color
            // is set before loading, so it shows while the page loads.
            int hour = now.get(Calendar.HOUR_OF_DAY);
            if(hour >= 19 || hour < 6)
                webView.setBackgroundColor(getResources().getColor(R.color.night_webview_bg));

        }catch (Exception e){
            e.printStackTrace();
        }
        progressWheel = view.findViewById(R.id.progress_wheel);
        try {
            prefs = getActivity().getSharedPreferences(getActivity().getPackageName(), Context.MODE_PRIVATE);
        }catch (Exception e){
            e.printStackTrace();
        }

        try{
            webView.getSettings().setJavaScriptEnabled(true);
            // Returning true marks console messages as handled. This client is replaced by the one
            // set after CookbookWebClient, so its empty onProgressChanged lasts only until then.
            webView.setWebChromeClient(new WebChromeClient() {
                @Override
                public boolean onConsoleMessage(ConsoleMessage consoleMessage) {
                    return true;
                }

                @Override
                public void onProgressChanged(WebView webView, int newProgress) {
                }
            });
            configureWebView(webView);
        }
        catch (Exception e){
            e.printStackTrace();
        }
        try{
            if(getArguments().containsKey("title")){
                title = getArguments().getString("title");
            }else{
                title = getString(R.string.app_name);
            }
        }catch (Exception e){
            e.printStackTrace();
        }
        try{
            if(getArguments().containsKey("video")){
                videoMode = getArguments().getBoolean("video");
            }

        }catch (Exception e){
            e.printStackTrace();
        }
        try{
            if(getArguments().containsKey("tabbed")){
                tabbedMode = getArguments().getBoolean("tabbed");
            }

        }catch (Exception e){
            e.printStackTrace();
        }
        try {

            // These checks are plain substring matches, so "saveinstance=true" anywhere in the
            // URL, even inside another parameter's value, sets the flag.
            if (url.contains("saveinstance=true")) {
                saveInstanceState = true;
            }
        }catch (Exception e){
            e.printStackTrace();
        }
        try{
            if(url.contains("hidetoolbar=true")){
                hideToolbar = true;
            }
        }catch (Exception e){
            e.printStackTrace();
        }
        try{
            if(url.contains("backstack=true")){
                backStackEnabled = true;
            }
        }catch (Exception e){
            e.printStackTrace();
        }
        try{
            if(url.contains("bannerad=true")){
                bannerAdEnabled = true;
            }
        }catch (Exception e){
            e.printStackTrace();
        }
        try{

            // The client receives url before &nameinapp is appended below. It therefore sees the
            // URL without that parameter, while loadUrl uses the version with it.
            webView.setWebViewClient(new CookbookWebClient(getActivity(), getActivity(), url, webView, progressWheel, offlineAllowed, urlParamsHelper));

            try{
                webView.setWebChromeClient(new WebChromeClient() {
                    @Override
                    public boolean onConsoleMessage(ConsoleMessage consoleMessage) {
                        return true;
                    }
                });
                // Lets page media start playing without a user tap.
                webView.getSettings().setMediaPlaybackRequiresUserGesture(false);

            }
            catch (Exception e){

                e.printStackTrace();
            }

            try{
                // The one-argument URLEncoder.encode uses the platform default charset and turns
                // spaces into '+', so "Pad Thai" becomes "&nameinapp=Pad+Thai". It is appended
                // only when the URL already contains '&'; a null title throws and the step is
                // skipped.
                String name_in_app = "&nameinapp="+ URLEncoder.encode(title);
                if (url.contains("&")) {
                    url = url + name_in_app;
                }
            }
            catch (Exception e){
                e.printStackTrace();
            }

            if (ApiClient.isNetworkAvailable(getActivity(), true) || offlineAllowed == true) {
                webView.setVisibility(View.VISIBLE);
                webView.loadUrl(url);
            }
            else{
                // In tabbed mode an offline load just returns, leaving the progress wheel as it is
                // and showing no dialog.
                if(tabbedMode)
                    return;

                progressWheel.setVisibility(View.INVISIBLE);
                AlertDialog noConnectionDialog = buildNoConnectionDialog(getString(R.string.no_internet));
                noConnectionDialog.show();
            }
        }
        catch (Exception e){
            try{
                // Any failure while setting up or loading the page sends a back press, which
                // leaves this screen through handleBackPress.
                getActivity().onBackPressed();
            }
            catch (Exception ex){
                ex.printStackTrace();
            }
            e.printStackTrace();
        }

    }
    @SuppressLint("SetWorldReadable")
    public void shareImage(){
        Bitmap bitmap = null;
        if((bitmap = captureBitmap(webView)) != null){
            try{
                Bitmap bitmap1 = captureBitmap(webView);
                File folder = new File(getContext().getExternalCacheDir(), "my_images/");
                folder.mkdirs();
                // The file name is fixed, so each share overwrites the previous image.
                File photo = new File(folder, "Image_123"+".png");

                FileOutputStream out = new FileOutputStream(photo);
                try {
                    if(bitmap1 != null)
                        bitmap1.compress(Bitmap.CompressFormat.PNG, 90, out);
                    out.flush();
                } finally {
                    out.close();
                }
                photo.setReadable(true, false);
                // The authority is the package name plus ".my.package.name.provider"; it must
                // match a provider declared for this app or getUriForFile throws.
                Uri uri = FileProvider.getUriForFile(getContext(), getContext().getPackageName() +".my.package.name.provider", photo);
                Intent share = new Intent(Intent.ACTION_SEND);
                share.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                // The read grant lets the app the user picks open the content URI without storage
                // permission.
                share.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
// Set the MIME type
                share.setType("image/*");

// Add the URI to the Intent.
                share.putExtra(Intent.EXTRA_STREAM, uri);

// Start the chooser for sharing
                startActivity(Intent.createChooser(share, "Share via"));
            }catch (Exception e){
                Log.d("aewfca", "errorshare : "+e.getMessage());
                e.printStackTrace();
            }
        }
    }
    /**
     * Enables DOM storage plus file and content access and uses the default cache mode. Any
     * exception is ignored, leaving the settings applied up to that point.
     */
    private void configureWebView(WebView webView) {
        try {
            webView.getSettings().setDomStorageEnabled(true);
            webView.getSettings().setAllowFileAccess(true);
            webView.getSettings().setCacheMode(WebSettings.LOAD_DEFAULT);

            webView.getSettings().setAllowContentAccess(true);
        }catch (Exception e){
        }

    }
    private Bitmap captureBitmap(WebView webView){
        // The cache is rebuilt and copied with createBitmap while still enabled, so the returned
        // bitmap does not depend on the cache that is turned off next.
        webView.setDrawingCacheEnabled(true);
        webView.buildDrawingCache(true);
       Bitmap  bitmap = Bitmap.createBitmap(webView.getDrawingCache());
        webView.setDrawingCacheEnabled(false);
        return bitmap;
    }
    public void onShortLinkCreated(Uri uri){
        try{
            // WebView calls must run on its own thread, so posting lets this method be called from
            // any thread. The page function is called with no arguments.
            webView.post(new Runnable() {
                @Override
                public void run() {
                    try{
                        webView.evaluateJavascript("javascript:shortLinkCreated()", null);
                    }
                    catch (Exception e){
                        Log.d("fewafew", "webview error:"+e.getMessage());
                        e.printStackTrace();
                    }
                }
            });
        }catch (Exception e){
            e.printStackTrace();
        }
    }
    public void onSpeechComplete(){
        try{

            // Posted for the same thread reason as onShortLinkCreated; it tells the page that
            // speech has finished by calling speechComplete().
            webView.post(new Runnable() {
                @Override
                public void run() {
                    try{
                        webView.evaluateJavascript("javascript:speechComplete()", null);
                    }
                    catch (Exception e){
                        e.printStackTrace();
                    }
                }
            });
        }catch (Exception e){
            e.printStackTrace();
        }
    }
    /**
     * The null check covers calls made after onDestroyView has cleared the WebView. Its callers
     * run on the main thread, so the page is told at once, before the WebView can be destroyed.
     */
    public void stopSpeech(){
        try{
            if(webView!=null){
                webView.evaluateJavascript("javascript:stop()", null);
            }

        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Returns false only when it handled the press by stepping back in page history. That needs
     * backStackEnabled, a non-null WebView that is shown, and history to go back to. Every other
     * case, including an exception, returns true, meaning the caller should navigate normally.
     */
    public boolean goBackInWebView(){
        try{
            if(backStackEnabled){
                if(webView!=null){
                    if(webView.isShown())
                        if(webView.canGoBack()){
                            webView.goBack();
                            return false;
                        }
                }
            }
        }
        catch (Exception e){
            e.printStackTrace();
        }
        return true;
    }

    /**
     * When the page does not take the press, this stops the activity's text-to-speech and then
     * pops the navigation back stack, or finishes the activity if there is nothing to pop.
     */
    private void handleBackPress(){
        try{
            Log.e("webviewbackpress", "backpress start");
            backPressEnabled = false;
            if(goBackInWebView()){

                Log.e("webviewbackpress", "backpress 1");
                try{
                    NavHostFragment navHostFragment = (NavHostFragment)getActivity().getSupportFragmentManager().findFragmentById(R.id.main_content_fragment2);

                    try{
                        ((SecondMainActivity)getActivity()).textToSpeech.stop();
                    }
                    catch (Exception e) {
                        e.printStackTrace();
                    }
                    // A count above 0 means the nav host has an earlier destination to return to.
                    // Any failure in this lookup falls through to the catch, which finishes the
                    // activity.
                    if (navHostFragment.getChildFragmentManager().getBackStackEntryCount() > 0) {
                        ((SecondMainActivity)getActivity()).navController.popBackStack();
                    }
                    else
                        getActivity().finish();
                }
                catch (Exception e){
                    e.printStackTrace();
                    getActivity().finish();
                }

            }
        }catch (Exception e){
            Log.e("webviewbackpress", "error is : "+e.getMessage());
            e.printStackTrace();
        }
    }

    /**
     * Compares day of year and year in the default time zone. A stored 0 reads as 1970, so it is
     * never the same day as now.
     */
    private boolean isSameDay(long timeMillis) {
        Calendar cal1 = Calendar.getInstance();
        int day1 = cal1.get(Calendar.DAY_OF_YEAR);
        Calendar cal2 = Calendar.getInstance();
        cal2.setTimeInMillis(timeMillis);
        int day2 = cal2.get(Calendar.DAY_OF_YEAR);
        return day1==day2 && cal1.get(Calendar.YEAR)==cal2.get(Calendar.YEAR);
    }
    private AlertDialog buildNoConnectionDialog(String message) {
        // Not cancelable, so the user must choose Retry or Cancel. Retry checks the network again
        // and, if still offline, builds and shows a fresh dialog. Cancel sends an activity back
        // press, which reaches handleBackPress through the callback registered in onCreate.
        return new AlertDialog.Builder(getActivity())
                .setCancelable(false)
                .setTitle(getString(R.string.no_connection))
                .setMessage(message)
                .setPositiveButton(getString(R.string.retry), new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        try{
                            if (ApiClient.isNetworkAvailable(getActivity(), true) || offlineAllowed == true) {
                                webView.setVisibility(View.VISIBLE);
                                webView.loadUrl(url);
                            }
                            else{
                                AlertDialog noConnectionDialog = buildNoConnectionDialog(getString(R.string.no_internet));
                                noConnectionDialog.show();
                            }
                        }
                        catch (Exception e){
                            e.printStackTrace();
                        }
                    }
                })
                .setNegativeButton(getString(R.string.cancel),
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                try{
                                    getActivity().onBackPressed();
                                }
                                catch (Exception e){
                                    e.printStackTrace();
                                }
                            }
                        }
                )
                .create();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        try{
            // Registered with this fragment as lifecycle owner, so it is active only while the
            // fragment is started and is removed when the fragment is destroyed. Callbacks added
            // later take priority over earlier ones.
            OnBackPressedCallback callback = new OnBackPressedCallback(true /* enabled by default */) {
                @Override
                public void handleOnBackPressed() {
                    try{
                        handleBackPress();
                    }
                    catch (Exception e){
                        e.printStackTrace();
                    }

                }
            };
            try{
                requireActivity().getOnBackPressedDispatcher().addCallback(this, callback);
            }
            catch (Exception e){
                e.printStackTrace();
            }
        }catch (Exception e){
            e.printStackTrace();
        }
    }
}
