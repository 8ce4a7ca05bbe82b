// Stand-in for Glide's RequestBuilder: shows an image in an ImageView, fetching URLs off the main thread.
package com.bumptech.glide;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.widget.ImageView;

import java.io.InputStream;
import java.net.URL;
import java.net.URLConnection;
import java.util.Map;
import java.util.WeakHashMap;

/**
 * placeholder sets the placeholder, thumbnail a request shown first and fitCenter fits the image to the view.
 * A resource id, Bitmap or Drawable shows at once; a URL shows the placeholder, then the downloaded
 * bitmap (a failed download keeps the placeholder). A later into() on the same view wins.
 */
public class RequestBuilder<T> {
    /** The latest request for each view; touched on the main thread only. */
    private static final Map<ImageView, RequestBuilder<?>> latest = new WeakHashMap<>();
    private static final Handler main = new Handler(Looper.getMainLooper());
    private final Object model;
    private Drawable placeholder;
    private int placeholderId;
    private RequestBuilder<T> thumbnail;
    private boolean fit, loaded;

    RequestBuilder(Object model) { this.model = model; }

    public RequestBuilder<T> placeholder(Drawable drawable) { placeholder = drawable; return this; }

    public RequestBuilder<T> placeholder(int resourceId) { placeholderId = resourceId; return this; }

    /** Shown until this request's image arrives. */
    public RequestBuilder<T> thumbnail(RequestBuilder<T> thumbnailRequest) { thumbnail = thumbnailRequest; return this; }

    public RequestBuilder<T> fitCenter() { fit = true; return this; }

    public void into(ImageView view) {
        latest.put(view, this);
        if (fit) view.setScaleType(ImageView.ScaleType.FIT_CENTER);
        if (model instanceof String || model == null) {
            if (placeholderId != 0) view.setImageResource(placeholderId);
            else view.setImageDrawable(placeholder);
        }
        if (thumbnail != null) thumbnail.load(view, this);
        load(view, this);
    }

    /** Shows this model in view for owner's request: at once, or after a download. */
    private void load(ImageView view, RequestBuilder<?> owner) {
        if (model instanceof Integer id) view.setImageResource(id);
        else if (model instanceof Bitmap bitmap) view.setImageBitmap(bitmap);
        else if (model instanceof Drawable drawable) view.setImageDrawable(drawable);
        if (!(model instanceof String url)) return;
        new Thread(() -> {
            Bitmap bitmap = null;
            try {
                URLConnection connection = new URL(url).openConnection();
                connection.setConnectTimeout(15000);
                connection.setReadTimeout(15000);
                try (InputStream in = connection.getInputStream()) {
                    bitmap = BitmapFactory.decodeStream(in);
                }
            } catch (Exception e) {
                Log.w("Glide", "Load failed for " + url + ": " + e);
            }
            Bitmap result = bitmap;
            if (result != null) main.post(() -> {
                if (latest.get(view) != owner || owner.loaded) return;
                if (owner == this) owner.loaded = true;
                view.setImageBitmap(result);
            });
        }, "glide-load").start();
    }
}
