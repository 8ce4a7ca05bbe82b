// Stand-in for Glide's entry point: with(...) gives a RequestManager for the context.
package com.bumptech.glide;

import android.content.Context;
import android.view.View;

import androidx.fragment.app.Fragment;

public class Glide {
    public static RequestManager with(Context context) { return new RequestManager(); }
    public static RequestManager with(Fragment fragment) { return new RequestManager(); }
    public static RequestManager with(View view) { return new RequestManager(); }
}
