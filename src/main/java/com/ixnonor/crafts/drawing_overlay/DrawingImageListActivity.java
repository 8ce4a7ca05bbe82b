package com.ixnonor.crafts.drawing_overlay;

import androidx.appcompat.app.AppCompatActivity;

/** List of images to trace; plain. */
public class DrawingImageListActivity extends AppCompatActivity {
}
