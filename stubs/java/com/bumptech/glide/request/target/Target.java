// Stand-in for Glide's Target (com.bumptech.glide.request.target.Target): SIZE_ORIGINAL keeps the
// image's own size.
package com.bumptech.glide.request.target;

public interface Target<R> {
    int SIZE_ORIGINAL = Integer.MIN_VALUE;
}
