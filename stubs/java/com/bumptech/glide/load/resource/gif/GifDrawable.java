// Stand-in for Glide's animated GIF drawable (com.bumptech.glide.load.resource.gif.GifDrawable): draws
// its first frame and keeps the running state.
package com.bumptech.glide.load.resource.gif;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.drawable.Animatable;
import android.graphics.drawable.BitmapDrawable;

public class GifDrawable extends BitmapDrawable implements Animatable {
    boolean running;

    public GifDrawable(Resources resources, Bitmap firstFrame) {
        super(resources, firstFrame);
    }

    public Bitmap getFirstFrame() {
        return getBitmap();
    }

    @Override
    public void start() {
        // This only sets a flag and redraws; unlike Glide's GifDrawable, no frames advance.
        running = true;
        invalidateSelf();
    }

    @Override
    public void stop() {
        running = false;
    }

    @Override
    public boolean isRunning() {
        return running;
    }
}
