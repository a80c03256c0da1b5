// Stand-in for androidx.core.view.ViewCompat: hands on to the platform View.
package androidx.core.view;

import android.graphics.drawable.Drawable;
import android.view.View;

public class ViewCompat {
    public static void setBackground(View view, Drawable background) { view.setBackground(background); }
}
