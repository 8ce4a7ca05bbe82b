package com.ixnonor.crafts.activity;

import androidx.appcompat.app.AppCompatActivity;

/** Sign-up screen opened from the settings; plain (sign-up is not rebuilt). */
public class SignupActivity extends AppCompatActivity {
}
