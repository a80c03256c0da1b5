// Stand-in for Glide's com.bumptech.glide.load.ResourceDecoder: tells whether it handles a source
// and decodes that source into a resource of the requested size.
package com.bumptech.glide.load;

import com.bumptech.glide.load.engine.Resource;

import java.io.IOException;

public interface ResourceDecoder<T, Z> {
    boolean handles(T source, Options options) throws IOException;

    Resource<Z> decode(T source, int width, int height, Options options) throws IOException;
}
