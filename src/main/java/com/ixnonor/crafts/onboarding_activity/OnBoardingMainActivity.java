package com.ixnonor.crafts.onboarding_activity;

import androidx.appcompat.app.AppCompatActivity;

/** The purchase screen; plain: billing is not rebuilt and nothing grants premium. */
public class OnBoardingMainActivity extends AppCompatActivity {
}
