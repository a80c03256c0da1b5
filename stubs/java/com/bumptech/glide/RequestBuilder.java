// Stand-in for Glide's RequestBuilder (com.bumptech.glide.RequestBuilder), the named form of the
// shrunk h.b.a.j_2 that does the loading: load(...), override(...), into(ImageView).
package com.bumptech.glide;

import android.content.Context;
import android.graphics.drawable.Drawable;

import h.b.a.j_2;

public class RequestBuilder<TranscodeType> extends j_2<TranscodeType> {
    public RequestBuilder(Context context, Class<TranscodeType> transcodeClass) {
        super(h.b.a.c.a(context), null, transcodeClass, context);
    }

    public RequestBuilder<TranscodeType> load(Object model) {
        a(model);
        return this;
    }

    public RequestBuilder<TranscodeType> load(Integer resourceId) {
        return load((Object) resourceId);
    }

    public RequestBuilder<TranscodeType> load(String path) {
        return load((Object) path);
    }

    public RequestBuilder<TranscodeType> override(int width, int height) {
        // Non-positive sizes, including Target.SIZE_ORIGINAL, are dropped here rather than kept as
        // Glide does.
        if (width > 0 && height > 0) {
            a(width, height);
        }
        return this;
    }

    public RequestBuilder<TranscodeType> override(int size) {
        return override(size, size);
    }

    public RequestBuilder<TranscodeType> placeholder(Drawable drawable) {
        // The drawable is ignored; Glide would show it while the load runs.
        return this;
    }
}
