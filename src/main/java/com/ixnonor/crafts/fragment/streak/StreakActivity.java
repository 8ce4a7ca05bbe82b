/*
 * Shows the streak screen by inflating its layout and placing a new StreakFragment in the
 * container through one fragment transaction.
 */
package com.ixnonor.crafts.fragment.streak;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import comics.manga.reviews.toon.R;
import fragments.StreakFragment;

public final class StreakActivity extends AppCompatActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_streak);
        
        StreakFragment streakFragment = new StreakFragment();
        // Using replace swaps out any fragment already in the container, such as one the system
        // restored on recreation.
        getSupportFragmentManager()
                .beginTransaction()
                .replace(R.id.fragment_container_streak, streakFragment)
                .commit();
    }

}
