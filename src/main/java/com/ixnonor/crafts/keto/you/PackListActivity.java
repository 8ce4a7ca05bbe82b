/*
 * Shows one Pack passed in the launching Intent: a collapsing toolbar titled and imaged from the
 * pack, and a vertical list of its items through PackAdapter. A start button, hidden at creation,
 * gets a click handler that saves a date preference, gives a short vibration and, for packs
 * flagged premium that have items, opens the onboarding flow. Most setup steps sit in separate try
 * blocks, so one failing step does not stop the rest.
 */
package com.ixnonor.crafts.keto.you;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.os.VibrationEffect;
import android.os.Vibrator;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.res.ResourcesCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.google.android.material.appbar.CollapsingToolbarLayout;
import com.ixnonor.crafts.onboarding_activity.OnBoardingMainActivity;

import adapters.PackAdapter;
import comics.manga.reviews.toon.R;
import models.Pack;

public class PackListActivity extends AppCompatActivity {

    RecyclerView itemsRecyclerView;
    Pack pack;
    /**
     * Overwritten in onCreate from the itemPremium extra; when that extra is absent the value
     * becomes null.
     */
    String premiumFlag = "true";
    String emptyText = "";
    SharedPreferences prefs;
    /**
     * Saved under dateClicked when start is tapped; starts at 0.
     */
    int clickedDate = 0;
    ImageView toolbarBackground;
    CollapsingToolbarLayout toolbarLayout;

    @SuppressLint("BatteryLife")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pack_details);

        // Package-named preferences file, the same one AdsPopupDialog reads and writes.
        prefs = getSharedPreferences(getPackageName(),MODE_PRIVATE);

        pack = (Pack) getIntent().getSerializableExtra("pack_extra");
        premiumFlag = getIntent().getStringExtra("itemPremium");
        Button start = findViewById(R.id.startButton);
        toolbarLayout= findViewById(R.id.collapsing_toolbar);
        toolbarBackground= findViewById(R.id.collapsing_toolbar_bg);

        // Title and both typefaces share one try, so a font that fails to load leaves the title
        // set and the typefaces unchanged.
        try {
            toolbarLayout.setTitle(pack.getTitle());
            toolbarLayout.setExpandedTitleTypeface(ResourcesCompat.getFont(this, R.font.roboto_regular));
            toolbarLayout.setCollapsedTitleTypeface(ResourcesCompat.getFont(this, R.font.roboto_regular));
        } catch (Exception e) {
            e.printStackTrace();
        }

        try {
            // With a URL, Glide shows the default tile while loading; without one, the same tile
            // is set directly, so both paths start from that image.
            if (pack.getImageUrl() != null) {
                Glide.with(this).load(pack.getImageUrl()).placeholder(R.drawable.tile_default_diet).into(toolbarBackground);
            } else {
                toolbarBackground.setImageResource(R.drawable.tile_default_diet);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        start.setVisibility(View.GONE);
        start.setOnClickListener(new View.OnClickListener() {
            @SuppressLint("ObsoleteSdkInt")
            @Override
            public void onClick(View v) {
                try {
                    // apply writes asynchronously, so the click does not wait on disk.
                    prefs.edit().putInt("dateClicked", clickedDate).apply();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                try{
                    Vibrator vibrator = (Vibrator) getSystemService(VIBRATOR_SERVICE);
                    // API 26 and later take a VibrationEffect; older releases take the duration
                    // directly. Both paths pulse for 35 ms.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                        if (vibrator != null) {
                            vibrator.vibrate(VibrationEffect.createOneShot(35, VibrationEffect.DEFAULT_AMPLITUDE));
                        }
                    } else {
                        if (vibrator != null) {
                            vibrator.vibrate(35);
                        }
                    }
                }catch (Exception e){ e.printStackTrace();}

                try {
                    // Onboarding opens only when the pack has at least one item and premiumFlag is
                    // exactly "true"; an empty pack or any other flag value does nothing. A null
                    // flag throws here and is caught by the outer handler.
                    if (pack.getItems().size() > 0) {
                            if(premiumFlag.equals("true")){
                                try{
                                Intent intent = new Intent(PackListActivity.this, OnBoardingMainActivity.class);
                                intent.putExtra("fromCardView", "fromCardView");
                                startActivity(intent);
                                }catch (Exception e){
                                    e.printStackTrace();
                                }
                            }

                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });

        itemsRecyclerView = findViewById(R.id.exercisesRecyclerView);
        // Keeps up to 20 scrolled-off item views ready for reuse without rebinding, and caches
        // drawn views at high quality.
        itemsRecyclerView.setItemViewCacheSize(20);
        itemsRecyclerView.setDrawingCacheEnabled(true);
        itemsRecyclerView.setDrawingCacheQuality(View.DRAWING_CACHE_QUALITY_HIGH);
        LinearLayoutManager layoutManager =  new LinearLayoutManager(this);
        itemsRecyclerView.setLayoutManager(layoutManager);
        // The adapter is handed the pack's item list as is.
        PackAdapter exercisesAdapter = new PackAdapter(this, pack.getItems());
        itemsRecyclerView.setAdapter(exercisesAdapter);

    }

}
