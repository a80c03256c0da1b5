// Stand-in for Glide's RequestBuilder (shrunk h.b.a.j_2): holds the model (F: a resource id, file,
// path, Uri or bytes), the listeners (G) and the options, and loads the image into an ImageView on the
// calling thread. Web addresses are not fetched.
package h.b.a;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.widget.ImageView;

import java.io.File;
import java.io.InputStream;
import java.util.List;

public class j_2<TranscodeType> extends h.b.a.t.a<j_2<TranscodeType>> {
    public final c glide;
    public final k_2 requestManager;
    public final Class<TranscodeType> transcodeClass;
    public final Context context;
    public Object F;
    public List<h.b.a.t.d_2<TranscodeType>> G;
    public boolean H;
    public boolean I;

    public j_2(c glide, k_2 requestManager, Class<TranscodeType> transcodeClass, Context context) {
        this.glide = glide;
        this.requestManager = requestManager;
        this.transcodeClass = transcodeClass;
        this.context = context;
        if (requestManager != null) {
            a(requestManager.options);
        }
    }

    public j_2 a_5(h.b.a.t.a requestOptions) {
        a(requestOptions);
        return this;
    }

    public j_2 a(Integer resourceId) {
        return a((Object) resourceId);
    }

    public j_2 a(String string) {
        return a((Object) string);
    }

    public j_2 a(Object model) {
        F = model;
        H = true;
        I = true;
        return this;
    }

    public j_2 a(h.b.a.t.d_2 listener) {
        if (listener != null) {
            if (G == null) {
                G = new java.util.ArrayList<>();
            }
            G.add(listener);
        }
        return this;
    }

    @Override
    public j_2<TranscodeType> clone() {
        return (j_2<TranscodeType>) super.clone();
    }

    /** Decodes the model; null when there is nothing local to decode. */
    public Bitmap decode() throws Exception {
        Object model = F;
        if (model instanceof Integer) {
            return BitmapFactory.decodeResource(context.getResources(), (Integer) model);
        }
        if (model instanceof byte[]) {
            byte[] bytes = (byte[]) model;
            return BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
        }
        if (model instanceof File) {
            return BitmapFactory.decodeFile(((File) model).getPath());
        }
        if (model instanceof Bitmap) {
            return (Bitmap) model;
        }
        Uri uri = model instanceof Uri ? (Uri) model : model instanceof String ? Uri.parse((String) model) : null;
        if (uri == null) {
            return null;
        }
        String scheme = uri.getScheme();
        if (scheme == null) {
            return BitmapFactory.decodeFile(uri.toString());
        }
        if (scheme.equals("file")) {
            return BitmapFactory.decodeFile(uri.getPath());
        }
        if (scheme.equals("content") || scheme.equals("android.resource")) {
            try (InputStream in = context.getContentResolver().openInputStream(uri)) {
                return BitmapFactory.decodeStream(in);
            }
        }
        return null;
    }

    /** Loads the model into the view, at the override size when one is set. */
    public ImageView into(ImageView view) {
        Drawable drawable = null;
        Exception failure = null;
        if (F instanceof Drawable) {
            drawable = (Drawable) F;
        } else {
            try {
                Bitmap bitmap = decode();
                if (bitmap != null) {
                    // Scales to exactly the override width and height and ignores the crop and fit
                    // flags, whereas Glide applies those transformations when it fits the size.
                    if (overrideWidth > 0 && overrideHeight > 0) {
                        bitmap = Bitmap.createScaledBitmap(bitmap, overrideWidth, overrideHeight, true);
                    }
                    drawable = new BitmapDrawable(context.getResources(), bitmap);
                } else if (F instanceof Integer) {
                    drawable = context.getDrawable((Integer) F);
                }
            } catch (Exception e) {
                failure = e;
            }
        }
        if (drawable == null) {
            if (G != null) {
                for (h.b.a.t.d_2<TranscodeType> listener : G) {
                    listener.onLoadFailed(failure, F);
                }
            }
            return view;
        }
        view.setImageDrawable(drawable);
        // The view is set before any listener runs, and their boolean results are ignored; in
        // Glide, a listener that returns true keeps the result from reaching the view.
        if (G != null) {
            for (h.b.a.t.d_2<TranscodeType> listener : G) {
                listener.onResourceReady((TranscodeType) drawable, F);
            }
        }
        return view;
    }
}
