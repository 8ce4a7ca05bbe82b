// Stand-in for Glide's RequestManager: load(...) starts a RequestBuilder for a URL, resource id, Bitmap or Drawable.
package com.bumptech.glide;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;

public class RequestManager {
    public RequestBuilder<Drawable> load(String url) { return new RequestBuilder<>(url); }
    public RequestBuilder<Drawable> load(Integer resourceId) { return new RequestBuilder<>(resourceId); }
    public RequestBuilder<Drawable> load(Bitmap bitmap) { return new RequestBuilder<>(bitmap); }
    public RequestBuilder<Drawable> load(Drawable drawable) { return new RequestBuilder<>(drawable); }
}
