/*
 * Fluent image request: load, placeholder and cache set the fields, and into shows the
 * placeholder, decodes the source on the background executor and posts the bitmap to the view on
 * the main thread. Decoded bitmaps go into a process-wide cache keyed by the source string. The
 * view's tag holds the source last asked for, so a result arriving after the view was given
 * another source is dropped.
 */
package co.lorbemex.android;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.util.LruCache;
import android.widget.ImageView;

import androidx.annotation.Nullable;

import java.io.InputStream;
import java.net.URL;

/**
 * One image to load: a file path, content URI or web address, with the placeholder shown until
 * it has loaded (and kept when it can't be).
 */
public class ImageRequestBuilder {
    /**
     * Static, so all builders share it; LruCache counts entries by default, so it holds at most 16
     * bitmaps whatever their size.
     */
    private static final LruCache<String, Bitmap> CACHE = new LruCache<>(16);

    public final Context context;
    public final AppExecutors executors;
    @Nullable
    public String source;
    public int placeholderRes;
    public boolean useCache = true;

    public ImageRequestBuilder(Context context, AppExecutors executors) {
        // Only the application context is kept, so a pending load doesn't hold on to an activity.
        this.context = context.getApplicationContext();
        this.executors = executors;
    }

    public ImageRequestBuilder load(@Nullable String source) {
        this.source = source;
        return this;
    }

    public ImageRequestBuilder placeholder(int placeholderRes) {
        this.placeholderRes = placeholderRes;
        return this;
    }

    public ImageRequestBuilder cache(boolean useCache) {
        this.useCache = useCache;
        return this;
    }

    public void into(final ImageView view) {
        // With no placeholder set (0), the view keeps its previous image until the new one loads.
        if (placeholderRes != 0) {
            view.setImageResource(placeholderRes);
        }
        final String source = this.source;
        // The tag is set even for an empty source, so an older load still in flight won't
        // overwrite this view.
        view.setTag(source);
        if (source == null || source.isEmpty()) {
            return;
        }
        // A cache hit is shown at once on the calling thread, with no background task.
        Bitmap cached = useCache ? CACHE.get(source) : null;
        if (cached != null) {
            view.setImageBitmap(cached);
            return;
        }
        executors.backgroundExecutor.execute(() -> {
            final Bitmap bitmap = decode(source);
            // A failed decode leaves the placeholder in place.
            if (bitmap == null) {
                return;
            }
            if (useCache) {
                CACHE.put(source, bitmap);
            }
            executors.mainThreadExecutor.execute(() -> {
                // If the view has since been bound to another source, this bitmap is skipped.
                if (source.equals(view.getTag())) {
                    view.setImageBitmap(bitmap);
                }
            });
        });
    }

    @Nullable
    private Bitmap decode(String source) {
        try {
            if (source.startsWith("http://") || source.startsWith("https://")) {
                try (InputStream in = new URL(source).openStream()) {
                    return BitmapFactory.decodeStream(in);
                }
            }
            // Content and file URIs go through the content resolver, which may return a null
            // stream; anything else is decoded as a plain file path.
            if (source.startsWith("content://") || source.startsWith("file://")) {
                try (InputStream in = context.getContentResolver().openInputStream(Uri.parse(source))) {
                    return in == null ? null : BitmapFactory.decodeStream(in);
                }
            }
            return BitmapFactory.decodeFile(source);
        } catch (Exception e) {
            Logger.debug("Couldn't load the image %s", source);
            return null;
        }
    }
}
