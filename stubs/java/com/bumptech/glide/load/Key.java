// Stand-in for Glide's cache key (com.bumptech.glide.load.Key): adds what identifies it to the disk
// cache key's digest.
package com.bumptech.glide.load;

import java.security.MessageDigest;

public interface Key {
    void updateDiskCacheKey(MessageDigest messageDigest);
}
