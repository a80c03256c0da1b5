package app.glide.transform;

import android.content.Context;

import androidx.annotation.NonNull;

import java.security.MessageDigest;

import com.bumptech.glide.load.Transformation;

import com.bumptech.glide.load.engine.Resource;

/**
 * A Transformation that returns the given resource unchanged.
 *
 * @param <T> The type of {@link Resource} that will be returned.
 */
public final class IdentityTransformation<T> implements Transformation<T> {
  /**
   * One shared instance serves every resource type, since transform never looks at the type.
   */
  public static final Transformation<?> IDENTITY = new IdentityTransformation<>();

  @NonNull
  @Override
  public Resource<T> transform(@NonNull Context context, @NonNull Resource<T> resource, int outWidth, int outHeight) {
    // The same resource is returned, so no new resource is made and the size arguments are
    // ignored.
    return resource;
  }

  // Adds nothing to the cache key.
  @Override
  public void updateDiskCacheKey(@NonNull MessageDigest messageDigest) {
  }

}
