/*
 * An ImageView that plays the loading_animation resource through Glide. The animation runs only
 * while the window is visible.
 */
package com.aldania.core.extension;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.ImageView;

import androidx.annotation.Nullable;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.gif.GifDrawable;
import com.greendot.walmart.prepaid.R;

public class LoadingView extends ImageView {
    public LoadingView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public LoadingView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Loading starts as soon as the view is built. Glide sets the drawable when it is ready.
        Glide.with(getContext()).load(R.drawable.loading_animation).into(this);
    }

    @Override
    public void onWindowVisibilityChanged(int visibility) {
        super.onWindowVisibilityChanged(visibility);
        Drawable drawable = this.getDrawable();
        // Until Glide has delivered a GifDrawable, visibility changes have no effect on the
        // animation.
        if (drawable instanceof GifDrawable) {
            GifDrawable gifDrawable = (GifDrawable) drawable;
            if (visibility == VISIBLE) {
                // A running animation is not restarted, so regaining visibility does not jump it
                // back to the start.
                if (!gifDrawable.isRunning()) {
                    gifDrawable.start();
                }
            } else {
                // The animation stops whenever the window is not visible.
                gifDrawable.stop();
            }
        }
    }
}
