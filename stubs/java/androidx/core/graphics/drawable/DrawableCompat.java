// Stand-in for androidx.core.graphics.drawable.DrawableCompat: hands on to the platform Drawable.
package androidx.core.graphics.drawable;

import android.graphics.drawable.Drawable;

public final class DrawableCompat {
    private DrawableCompat() { }

    public static Drawable wrap(Drawable drawable) { return drawable; }

    public static void setTint(Drawable drawable, int tint) { drawable.setTint(tint); }
}
