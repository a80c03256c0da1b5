// Stand-in for Glide's resource wrapper (com.bumptech.glide.load.engine.Resource): a decoded or
// transformed value with its class and size, released through recycle when no longer used.
package com.bumptech.glide.load.engine;

public interface Resource<Z> {
    Class<Z> getResourceClass();

    Z get();

    int getSize();

    void recycle();
}
