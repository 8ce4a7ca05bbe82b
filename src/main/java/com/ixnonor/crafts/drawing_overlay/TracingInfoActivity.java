/*
 * A two-page intro that swaps the image, texts, option layout and button labels between pages,
 * with isSecondPage tracking the current page. Next on page one moves to page two. Next on page
 * two stores "TracingInfoPageShown" in the package-named preferences that SparklesFragment reads,
 * then opens DrawingImageListActivity and closes the intro. Previous acts only on page two, where
 * it restores page one.
 */
package com.ixnonor.crafts.drawing_overlay;

import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;

import java.util.Locale;

import comics.manga.reviews.toon.R;

public final class TracingInfoActivity extends AppCompatActivity {
    private ImageView imageView;
    private Button buttonNext;
    private Button previousButton;
    private LinearLayout firstSelectLayout;
    private LinearLayout secondSelectLayout;
    private TextView headingTextView;
    private TextView descriptionTextView;
    /**
     * The single piece of page state. Both click handlers branch on it.
     */
    private boolean isSecondPage = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_tracing_info);
        // Named by package name, the same file SparklesFragment checks before choosing this screen
        // or the list.
        SharedPreferences sharedPreferences = getSharedPreferences(getPackageName(), MODE_PRIVATE);
        imageView = findViewById(R.id.traceInfoImageView);
        buttonNext = findViewById(R.id.nextButton);
        previousButton = findViewById(R.id.previousButton);
        firstSelectLayout = findViewById(R.id.firstSelectLayout);
        secondSelectLayout = findViewById(R.id.secondSelectLayout);
        headingTextView = findViewById(R.id.headingTextView);
        descriptionTextView = findViewById(R.id.descriptionTextView);

        RequestBuilder<Drawable> requestBuilder = Glide.with(this)
                .load(R.drawable.tracing_info_one)
                .fitCenter();
        requestBuilder.into(imageView);

        // Restores every view that Next changed for page two, and hides Previous again. On page
        // one the tap does nothing.
        previousButton.setOnClickListener(v -> {
            if(isSecondPage){
                isSecondPage = false;
                previousButton.setVisibility(View.INVISIBLE);
                buttonNext.setText(getResources().getString(R.string.next));
                RequestBuilder<Drawable> innerRequestBuilder = Glide.with(TracingInfoActivity.this)
                        .load(R.drawable.tracing_info_one)
                        .fitCenter();
                innerRequestBuilder.into(imageView);
                headingTextView.setText(getResources().getString(R.string.tripod));
                descriptionTextView.setText(getResources().getString(R.string.tripod_desc));
                firstSelectLayout.setVisibility(View.VISIBLE);
                secondSelectLayout.setVisibility(View.GONE);
            }

        });
        buttonNext.setOnClickListener(v -> {
            if(isSecondPage){
                // apply() writes in the background, and the in-memory value is readable at once,
                // so the fragment's next tap sees true.
                sharedPreferences.edit().putBoolean("TracingInfoPageShown", true).apply();
                Intent intent = new Intent(this, DrawingImageListActivity.class);
                startActivity(intent);
                // Finishing takes the intro off the back stack, so Back from the list does not
                // return to it.
                finish();
            }else{
                isSecondPage = true;
                RequestBuilder<Drawable> innerRequestBuilder = Glide.with(TracingInfoActivity.this)
                        .load(R.drawable.tracing_info_two)
                        .fitCenter();
                innerRequestBuilder.into(imageView);

                // Lower-case the label, then capitalize its first letter
                String startText = getResources().getString(R.string.start).toLowerCase(Locale.ROOT);
                // Guards charAt(0) against an empty label.
                if (startText.length() > 0) {
                    startText = Character.toUpperCase(startText.charAt(0)) + startText.substring(1);
                }
                buttonNext.setText(startText);
                headingTextView.setText(getResources().getString(R.string.canvas));
                descriptionTextView.setText(getResources().getString(R.string.canvas_desc));
                firstSelectLayout.setVisibility(View.GONE);
                secondSelectLayout.setVisibility(View.VISIBLE);
                previousButton.setVisibility(View.VISIBLE);
            }
        });

    }
}
