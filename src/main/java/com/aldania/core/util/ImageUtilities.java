/*
 * Readies bitmaps for drawing. A bitmap whose config is hardware or unknown is first copied into a
 * software ARGB_8888 bitmap, and whichever bitmap results has its pixels prepared before it is
 * returned.
 */
package com.aldania.core.util;

import android.graphics.Bitmap;

/**
 * Bitmap helpers for images the app caches and shows.
 */
public final class ImageUtilities {

    private ImageUtilities() {
    }

    /**
     * A bitmap ready to draw from a cache: in a drawable config (a hardware or unknown config is
     * copied to ARGB_8888) and with its pixels prepared for drawing.
     */
    public static Bitmap prepareBitmap(Bitmap bitmap) {
        if (bitmap == null) {
            return null;
        }
        Bitmap.Config config = bitmap.getConfig();
        if (config == null || config == Bitmap.Config.HARDWARE) {
            Bitmap copy = bitmap.copy(Bitmap.Config.ARGB_8888, false);
            // If the copy fails, the original is kept and still prepared, so the result can remain
            // in a hardware config.
            if (copy != null) {
                bitmap = copy;
            }
        }
        bitmap.prepareToDraw();
        return bitmap;
    }
}
