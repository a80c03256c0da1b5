// Stand-in for Glide's com.bumptech.glide.load.Transformation: turns a resource into a transformed
// one of the requested size; as a Key it marks the cache entries it produced.
package com.bumptech.glide.load;

import android.content.Context;

import com.bumptech.glide.load.engine.Resource;

public interface Transformation<T> extends Key {
    Resource<T> transform(Context context, Resource<T> resource, int outWidth, int outHeight);
}
