/*
 * A single static helper that turns an asset path into a Typeface and maps every failure to null,
 * so callers only need a null check.
 */
package common;

import android.content.Context;
import android.graphics.Typeface;

/**
 * Loads a font file from the app's assets; null when the file can't be read.
 */
public final class FontLoader {
    private FontLoader() {
    }

    public static Typeface load(Context context, String path) {
        if (context == null || path == null) return null;
        try {
            return Typeface.createFromAsset(context.getAssets(), path);
        } catch (RuntimeException e) {
            return null;
        }
    }
}
