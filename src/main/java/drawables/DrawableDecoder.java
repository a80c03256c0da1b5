/*
 * Glide decoder that passes a Drawable through unchanged by wrapping it as a
 * StaticDrawableResource; the requested size and options are ignored.
 */
package drawables;

import android.graphics.drawable.Drawable;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.bumptech.glide.load.Options;
import com.bumptech.glide.load.ResourceDecoder;

import com.bumptech.glide.load.engine.Resource;

public class DrawableDecoder implements ResourceDecoder<Drawable, Drawable> {
    @Nullable
    @Override
    public Resource<Drawable> decode(@NonNull Drawable source, int width, int height,
                                     @NonNull Options options) {
        // A null source yields null instead of reaching the wrapper's non-null check.
        return source != null ? new StaticDrawableResource(source) : null;
    }

    @Override
    public boolean handles(@NonNull Drawable source, @NonNull Options options) {
        return true;
    }
}
