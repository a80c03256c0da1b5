/*
 * Base Glide resource around one non-null Drawable that hands out fresh copies from get and warms
 * up bitmap data in initialize.
 */
package drawables;

import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;

import androidx.annotation.NonNull;

import com.bumptech.glide.load.resource.gif.GifDrawable;

import java.util.Objects;

import com.bumptech.glide.load.engine.Initializable;
import com.bumptech.glide.load.engine.Resource;

public abstract class DrawableResource<T extends Drawable> implements Resource<T>, Initializable {
    public final T drawable;


    public DrawableResource(T drawable) {
        // A null drawable throws NullPointerException with this message.
        this.drawable = Objects.requireNonNull(drawable, "Argument must not be null");
    }

    @NonNull
    @SuppressWarnings("unchecked")
    @Override
    public T get() {
        Drawable.ConstantState constantState = drawable.getConstantState();
        // Without constant state no copy can be made, so callers share this one instance;
        // otherwise each call returns a new drawable built from the shared state.
        if (constantState == null) {
            return drawable;
        } else {
            @SuppressWarnings("unchecked")
            T result = (T) constantState.newDrawable();
            return result;
        }

    }


    @Override
    public void initialize() {
        // Bitmap drawables prepare their bitmap and GIFs their first frame; any other type is left
        // untouched.
        if (drawable instanceof BitmapDrawable) {
            ((BitmapDrawable) drawable).getBitmap().prepareToDraw();
        } else if (drawable instanceof GifDrawable) {
            ((GifDrawable) drawable).getFirstFrame().prepareToDraw();
        }
    }
}
