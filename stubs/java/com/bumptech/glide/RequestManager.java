// Stand-in for Glide's RequestManager (com.bumptech.glide.RequestManager): starts requests for one
// context.
package com.bumptech.glide;

import android.content.Context;
import android.graphics.drawable.Drawable;

public class RequestManager {
    public final Context context;

    public RequestManager(Context context) {
        this.context = context;
    }

    /** A drawable request (shrunk name c, asDrawable). */
    public RequestBuilder<Drawable> c() {
        return new RequestBuilder<>(context, Drawable.class);
    }

    public RequestBuilder<Drawable> asDrawable() {
        return c();
    }

    public RequestBuilder<Drawable> load(Object model) {
        return c().load(model);
    }

    public RequestBuilder<Drawable> load(Integer resourceId) {
        return c().load(resourceId);
    }

    public RequestBuilder<Drawable> load(String path) {
        return c().load(path);
    }
}
