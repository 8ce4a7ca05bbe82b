/*
 * Shows an image, passed in as a content URI string, as an overlay that the user can drag, zoom
 * and fade. A lock stops both drag and zoom. onCreate decodes the bitmap, hands it to Glide and
 * connects the two seekbars, the lock and the arrow. onTouchEvent moves the overlay by adding each
 * move's pointer delta to a stored offset. The isLocked flag is shared by the zoom listener, the
 * touch handler and onLockClick. toggleSeekbar slides the control panel down or back, using
 * positions measured in a callback posted during onCreate.
 */
package com.ixnonor.crafts.drawing_overlay;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;

import androidx.appcompat.app.AppCompatActivity;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;

import java.io.IOException;
import java.io.InputStream;

import comics.manga.reviews.toon.R;

public final class ScreenTracingActivity extends AppCompatActivity {
    private ImageView overlayImageView;
    private ImageView lockImageView;
    private android.widget.SeekBar opacitySeekBar;
    private android.widget.SeekBar zoomSeekBar;
    private android.widget.ImageView arrowImageView;
    private android.widget.LinearLayout seekbarLayout;
    private android.view.animation.Animation popupAnimation;
    private android.view.animation.Animation popdownAnimation;
    private Bitmap overlayBitmap;
    /**
     * Total drag translation in pixels, built up from every move's delta and applied whole to the
     * overlay view.
     */
    private float overlayOffsetX = 0f;
    private float overlayOffsetY = 0f;
    /**
     * Pointer position from the last down or move event, the origin for the next move's delta.
     */
    private float lastTouchX = 0f;
    private float lastTouchY = 0f;
    private boolean isLocked = false;
    private boolean isSeekbarVisible = true;
    /**
     * Both positions stay 0 until the posted block in onCreate runs after layout.
     */
    private float hiddenTranslationY = 0f;
    private float seekbarStartY = 0f;
    private float scaleFactor = 1f;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_screen_tracing);

        overlayImageView = findViewById(R.id.overlay_image);
        lockImageView = findViewById(R.id.lockImageView);
        seekbarLayout = findViewById(R.id.seekbarLayout);
        opacitySeekBar = findViewById(R.id.opacity_seekbar);
        zoomSeekBar = findViewById(R.id.zoom_seekbar);
        arrowImageView = findViewById(R.id.arrowImageView);
        popupAnimation = android.view.animation.AnimationUtils.loadAnimation(this, R.anim.popup_animation);
        popdownAnimation = android.view.animation.AnimationUtils.loadAnimation(this, R.anim.popdown_animation);
        // 56 dp in pixels: how much of the panel stays on screen when it is slid down.
        float interval = 56 * getResources().getDisplayMetrics().density;
        // Posted so it runs after layout, when getY and getHeight are measured. The slide-out
        // target hiddenTranslationY - seekbarStartY works out to height minus interval: a 300 px
        // panel at density 2 moves 300 - 112 = 188 px.
        seekbarLayout.post(() -> {
            seekbarStartY = seekbarLayout.getY();
            hiddenTranslationY =  (seekbarStartY + seekbarLayout.getHeight() - interval);
        });
        arrowImageView.setOnClickListener(this::onArrowClick);
        lockImageView.setOnClickListener(this::onLockClick);

        // Without this extra, overlayBitmap stays null, and that null is what Glide is given to
        // load.
        String uriString = getIntent().getStringExtra("bitmap_uri");
        if (uriString != null) {
            Uri imageUri = Uri.parse(uriString);
            // try-with-resources closes the stream even if decoding throws.
            try (InputStream inputStream = getContentResolver().openInputStream(imageUri)) {
                overlayBitmap = BitmapFactory.decodeStream(inputStream);
            } catch (IOException e) {
                // Rethrow the checked exception unchanged, without wrapping it
                throw rethrowUnchecked(e);
            }
        }
        RequestBuilder<Drawable> requestBuilder = Glide.with(this)
                .load(overlayBitmap)
                .fitCenter();
        requestBuilder.into(overlayImageView);

        // Starts fully opaque. The listener maps 0–100 to alpha 0–255 with integer division, so 50
        // gives 12750 / 100 = 127.
        opacitySeekBar.setProgress(100);
        opacitySeekBar.setOnSeekBarChangeListener(new android.widget.SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(android.widget.SeekBar seekBar, int progress, boolean fromUser) {
                overlayImageView.setImageAlpha((progress * 255) / 100);
            }
            @Override
            public void onStartTrackingTouch(android.widget.SeekBar seekBar) { }
            @Override
            public void onStopTrackingTouch(android.widget.SeekBar seekBar) { }
        });
        zoomSeekBar.setProgress(25); // 1.0x scale
        // The starting progress of 25 gives 0.5 + 0.25 × 2 = 1.0, matching the unscaled view.
        zoomSeekBar.setOnSeekBarChangeListener(new android.widget.SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(android.widget.SeekBar seekBar, int progress, boolean fromUser) {
                if (isLocked) return; // Block zoom if locked
                scaleFactor = 0.5f + (progress / 100f) * 2.0f; // maps 0-100 to 0.5x-2.5x
                overlayImageView.setScaleX(scaleFactor);
                overlayImageView.setScaleY(scaleFactor);
            }
            @Override
            public void onStartTrackingTouch(android.widget.SeekBar seekBar) { }
            @Override
            public void onStopTrackingTouch(android.widget.SeekBar seekBar) { }
        });
    }
    /**
     * Disabling the zoom seekbar stops zoom changes, and the flag makes onTouchEvent drop drags
     * until the next tap.
     */
    private void onLockClick(View v) {
        if (isLocked) {
            isLocked = false;
            lockImageView.setImageResource(R.drawable.lock_keyhole_open);
            zoomSeekBar.setEnabled(true);
        } else {
            isLocked = true;
            lockImageView.setImageResource(R.drawable.lock_keyhole);
            zoomSeekBar.setEnabled(false);
        }
    }

    private void onArrowClick(View v) {
        toggleSeekbar();
    }

    /**
     * Runs the view animation and a 200 ms translationY animator together. Slide-out moves to
     * height minus interval, and slide-in returns to 0, the laid-out position. The arrow turns to
     * 270° or back to 90°, and the flag flips last so the next tap does the opposite.
     */
    private void toggleSeekbar() {
        if (isSeekbarVisible) {
            seekbarLayout.startAnimation(popdownAnimation);
            android.animation.ObjectAnimator slideOut = android.animation.ObjectAnimator.ofFloat(
                    seekbarLayout, "translationY", hiddenTranslationY - seekbarStartY);
            slideOut.setDuration(200);
            slideOut.start();
            arrowImageView.animate().rotation(270f).setDuration(200).start();
        } else {
            seekbarLayout.startAnimation(popupAnimation);
            android.animation.ObjectAnimator slideIn = android.animation.ObjectAnimator.ofFloat(
                    seekbarLayout, "translationY", 0f);
            slideIn.setDuration(200);
            slideIn.start();
            arrowImageView.animate().rotation(90f).setDuration(200).start();
        }
        isSeekbarVisible = !isSeekbarVisible;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event == null) {
            return false;
        }
        if (isLocked) return false; // Block touch if locked
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // Record where the drag started
                break;

            case MotionEvent.ACTION_MOVE:
                // Example: last point (100, 200), now (130, 190), so the offset grows by (30, -10)
                // and the overlay moves the same distance as the finger.
                float dx = event.getX() - lastTouchX;
                float dy = event.getY() - lastTouchY;
                overlayOffsetX += dx;
                overlayOffsetY += dy;
                overlayImageView.setTranslationX(overlayOffsetX);
                overlayImageView.setTranslationY(overlayOffsetY);
                break;
            // Other actions return here, before the update below, so only down and move set the
            // last touch point.
            default:
                return true;
        }
        // Reached only after down or move. Storing the point here gives the next move a fresh
        // origin, so deltas are never counted twice.
        lastTouchX = event.getX();
        lastTouchY = event.getY();
        return true;
    }

    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrowUnchecked(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
