// Stand-in for androidx.core.widget.ImageViewCompat: hands on to the platform ImageView.
package androidx.core.widget;

import android.content.res.ColorStateList;
import android.widget.ImageView;

public class ImageViewCompat {
    public static void setImageTintList(ImageView view, ColorStateList tintList) { view.setImageTintList(tintList); }
}
