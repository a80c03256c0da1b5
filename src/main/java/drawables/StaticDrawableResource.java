/*
 * Glide resource for a plain Drawable that needs no release.
 */
package drawables;

import android.graphics.drawable.Drawable;

import androidx.annotation.NonNull;

public final class StaticDrawableResource extends DrawableResource<Drawable> {
    public StaticDrawableResource(Drawable drawable) {
        super(drawable);
    }


    @NonNull
    @Override
    public Class<Drawable> getResourceClass() {
        return (Class<Drawable>) drawable.getClass();
    }


    @Override
    public int getSize() {
        // Four bytes per pixel, with a floor of 1: 10x20 gives 800, while an intrinsic width of -1
        // with height 50 gives -200, which is clamped to 1.
        return Math.max(1, drawable.getIntrinsicWidth() * drawable.getIntrinsicHeight()
                * 4);
    }

    @Override
    public void recycle() {
        // Do nothing.
    }
}
