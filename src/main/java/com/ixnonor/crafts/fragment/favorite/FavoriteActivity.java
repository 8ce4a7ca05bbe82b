/*
 * Hosts a new Favorite fragment, placed into fragment_container_favs when the activity is created.
 */
package com.ixnonor.crafts.fragment.favorite;

import android.os.Bundle;

import comics.manga.reviews.toon.R;

public class FavoriteActivity extends androidx.appcompat.app.AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_favorite);

        final Favorite favorite = new Favorite();

        getSupportFragmentManager().beginTransaction().replace(R.id.fragment_container_favs, favorite).commit();

    }

}
