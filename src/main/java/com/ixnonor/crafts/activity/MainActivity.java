/*
 * Sets the saved theme, builds the tab screens' navigation in code, wires the bottom bar to it,
 * then asks once for notification permission. The theme must be set before super.onCreate. The
 * bar's listener is set before the first selection, so that selection opens the home screen. The
 * ApiClient made here sits in a public field.
 */
package com.ixnonor.crafts.activity;

import android.Manifest;
import android.app.Dialog;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.app.AppCompatDelegate;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.navigation.NavController;
import androidx.navigation.fragment.NavHostFragment;

import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.ixnonor.crafts.diet_list.DietListFragment;
import com.ixnonor.crafts.drawing_overlay.SparklesFragment;
import com.ixnonor.crafts.fragment.HomeBannerFragment;
import com.ixnonor.crafts.fragment.grouping.GroupingFragment;
import com.ixnonor.crafts.fragment.newHome.NewHome;
import com.ixnonor.crafts.fragment.settings.SettingsFragment;

import java.util.ArrayList;

import api.ApiClient;
import comics.manga.reviews.toon.R;

/**
 * The start screen: a bottom bar of tabs over a NavHostFragment. Each tab's menu id is also its
 * destination id, so navigating to a destination and selecting its tab stay in step.
 */
public class MainActivity extends AppCompatActivity {

    public ApiClient apiClient;
    /**
     * Category keywords for search, rebuilt by HomeBannerFragment and read by SearchFragment.
     */
    public static ArrayList<String> keywordList = new ArrayList<String>();
    public Dialog dialog;
    public NavController navController;
    public boolean clearCache = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        SharedPreferences prefs = getSharedPreferences(getPackageName(), MODE_PRIVATE);
        // The theme chosen on the Settings tab (2 dark, 1 light, -1 follow the system).
        AppCompatDelegate.setDefaultNightMode(prefs.getInt("themeOfApp", -1));
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        // Constructed here so the static version code and display mode are set before the first
        // tab is opened below.
        apiClient = new ApiClient(this, null, null);

        NavHostFragment navHostFragment = new NavHostFragment();
        getSupportFragmentManager().beginTransaction().replace(R.id.nav_host_container, navHostFragment).commit();
        navController = navHostFragment.getNavController();
        // Every id added here must also be an item id in bottom_nav_menu, since a tap navigates to
        // the tapped item's id.
        navController.addDestination(R.id.newHomeFragment, NewHome.class);
        navController.addDestination(R.id.newTrackHomeFragment, HomeBannerFragment.class);
        navController.addDestination(R.id.dietListFragment, DietListFragment.class);
        navController.addDestination(R.id.groupingFragment, GroupingFragment.class);
        navController.addDestination(R.id.sparklesFragment, SparklesFragment.class);
        navController.addDestination(R.id.settingsFragment, SettingsFragment.class);

        BottomNavigationView navView = findViewById(R.id.nav_view_keto);
        navView.inflateMenu(R.menu.bottom_nav_menu);
        // A screen that already navigated (the dialogs' Cancel) then selects its tab; that
        // selection does not open the screen a second time.
        navView.setOnNavigationItemSelectedListener(item -> {
            if (navController.getCurrentDestination() == null
                    || navController.getCurrentDestination().getId() != item.getItemId()) {
                navController.navigate(item.getItemId(), null);
            }
            // Returning true shows the tapped item as selected, even when no navigation was
            // needed.
            return true;
        });
        // Selecting calls the listener above, which opens the home screen as the first
        // destination.
        navView.setSelectedItemId(R.id.newHomeFragment);

        // Asked once; the Settings tab clears the flag when notifications are turned on without it.
        if (Build.VERSION.SDK_INT >= 33 && !prefs.getBoolean("NotifyPermissionAsked", false)
                && ContextCompat.checkSelfPermission(this, Manifest.permission.POST_NOTIFICATIONS) != PackageManager.PERMISSION_GRANTED) {
            // Request code 1; this class does not read the answer.
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.POST_NOTIFICATIONS}, 1);
            // Stored right after asking, before any answer, so a refusal is not asked again on the
            // next start.
            prefs.edit().putBoolean("NotifyPermissionAsked", true).apply();
        }
    }
}
