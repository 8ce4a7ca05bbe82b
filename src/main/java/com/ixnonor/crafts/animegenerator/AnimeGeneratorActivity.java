package com.ixnonor.crafts.animegenerator;

import androidx.appcompat.app.AppCompatActivity;

/** Image generator screen; plain (the generator is not rebuilt). */
public class AnimeGeneratorActivity extends AppCompatActivity {
}
