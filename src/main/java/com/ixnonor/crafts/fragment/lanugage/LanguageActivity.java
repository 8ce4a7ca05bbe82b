package com.ixnonor.crafts.fragment.lanugage;

import androidx.appcompat.app.AppCompatActivity;

/** Language choice screen opened from the settings; plain. */
public class LanguageActivity extends AppCompatActivity {
}
