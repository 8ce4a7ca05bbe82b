package com.ixnonor.crafts.fragment.newAI;

import androidx.appcompat.app.AppCompatActivity;

/** AI screen opened from the home page; plain. */
public class NewAIActivity extends AppCompatActivity {
}
