/*
 * Builds its own nav host with three destinations, reads boolean extras to pick the first screen
 * and passes the other extras on as arguments. The web view screen calls onWebViewCreated and
 * onWebViewPaused. Both share one TextToSpeech engine that lives until the activity is destroyed.
 */
package com.ixnonor.crafts.activity;

import android.content.Intent;
import android.os.Bundle;
import android.speech.tts.TextToSpeech;

import androidx.appcompat.app.AppCompatActivity;
import androidx.navigation.NavController;
import androidx.navigation.fragment.NavHostFragment;

import com.ixnonor.crafts.fragment.ArticleSlidingFragment;
import com.ixnonor.crafts.fragment.CookbookWebViewFragment;
import com.ixnonor.crafts.fragment.SearchFragment;

import api.ApiClient;
import comics.manga.reviews.toon.R;

/**
 * Hosts one screen chosen by the starting intent's extras: search, the player, the shorts player
 * or the articles.
 */
public class SecondMainActivity extends AppCompatActivity {

    public ApiClient apiClient;
    public TextToSpeech textToSpeech;
    public NavController navController;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_second_main);

        apiClient = new ApiClient(this, null, null);

        NavHostFragment navHostFragment = new NavHostFragment();
        getSupportFragmentManager().beginTransaction().replace(R.id.main_content_fragment2, navHostFragment).commit();
        navController = navHostFragment.getNavController();
        navController.addDestination(R.id.searchFragment, SearchFragment.class);
        navController.addDestination(R.id.webViewFragment, CookbookWebViewFragment.class);
        navController.addDestination(R.id.articleFragment, ArticleSlidingFragment.class);

        Intent intent = getIntent();
        Bundle args = new Bundle();
        // The extras are checked in this order and only the first true one counts; with none set,
        // nothing is navigated to.
        if (intent.getBooleanExtra("searchFragment", false)) {
            navController.navigate(R.id.searchFragment, null);
        } else if (intent.getBooleanExtra("playerfragment", false)) {
            // For example, code "42" gives player_url + "?code=42"; a missing code extra is null
            // and becomes "?code=null".
            args.putString("url", getString(R.string.player_url) + "?code=" + intent.getStringExtra("code"));
            args.putString("title", intent.getStringExtra("title"));
            args.putBoolean("params", true);
            navController.navigate(R.id.webViewFragment, args);
        } else if (intent.getBooleanExtra("playerShortsFavfragment", false)) {
            // Adds the category after the code, as in "?code=42&category=news".
            args.putString("url", getString(R.string.shorts_player_url) + "?code=" + intent.getStringExtra("code")
                    + "&category=" + intent.getStringExtra("category"));
            args.putString("title", intent.getStringExtra("title"));
            args.putBoolean("params", true);
            navController.navigate(R.id.webViewFragment, args);
        } else if (intent.getBooleanExtra("articleFragment", false)) {
            // The article screen gets only the id; any other extra is ignored.
            args.putString("id", intent.getStringExtra("id"));
            navController.navigate(R.id.articleFragment, args);
        }
    }

    /**
     * Called by the web view screen when its page is created; the page may ask to read aloud.
     */
    public void onWebViewCreated() {
        // Made once and reused, so repeated page creations don't start more engines; the init
        // callback ignores the status.
        if (textToSpeech == null) {
            textToSpeech = new TextToSpeech(this, status -> { });
        }
    }

    public void onWebViewPaused() {
        if (textToSpeech != null) {
            // Only halts the current speech; the engine stays for the next page.
            textToSpeech.stop();
        }
    }

    @Override
    protected void onDestroy() {
        if (textToSpeech != null) {
            // Releases the engine before the activity goes away.
            textToSpeech.shutdown();
        }
        super.onDestroy();
    }
}
