/*
 * Ends in onCreate right after super.onCreate, so no layout is ever set and nothing is shown.
 */
package com.ixnonor.crafts.fragment.newAI;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

/** Sign-in / sign-out screen. Sign-in is not rebuilt: it finishes at once without RESULT_OK. */
public class NewLoginActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        finish();
    }
}
