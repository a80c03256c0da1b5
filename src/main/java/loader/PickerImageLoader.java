/*
 * Decodes a picture file twice: first for its size only, then at a power-of-two sample size that
 * keeps both sides at least the requested size. If the second decode fails, the placeholder is
 * shown.
 */
package loader;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.widget.ImageView;

/**
 * Shows picture thumbnails in the picker: the file scaled down to about the given size, or the
 * placeholder when it can't be read. kind is the loader's variant (1: square thumbnails).
 */
public class PickerImageLoader {
    public final int kind;

    public PickerImageLoader(int kind) {
        this.kind = kind;
    }

    public void loadThumbnail(Context context, int size, Drawable placeholder, ImageView imageView, String path) {
        BitmapFactory.Options bounds = new BitmapFactory.Options();
        bounds.inJustDecodeBounds = true;
        // The bounds-only decode reads the header without allocating pixels; for an unreadable
        // file outWidth and outHeight stay 0, so the sample stays 1.
        BitmapFactory.decodeFile(path, bounds);
        BitmapFactory.Options options = new BitmapFactory.Options();
        int sample = 1;
        while (size > 0 && bounds.outWidth / (sample * 2) >= size && bounds.outHeight / (sample * 2) >= size) sample *= 2;
        options.inSampleSize = sample;
        // A null path skips decoding, so the placeholder is shown.
        Bitmap bitmap = path == null ? null : BitmapFactory.decodeFile(path, options);
        if (bitmap != null) imageView.setImageBitmap(bitmap);
        else imageView.setImageDrawable(placeholder);
    }
}
