// Stand-in for androidx.core.view.WindowInsetsCompat: wraps the platform WindowInsets.
package androidx.core.view;

import android.view.WindowInsets;

public class WindowInsetsCompat {
    private final WindowInsets insets;

    private WindowInsetsCompat(WindowInsets insets) { this.insets = insets; }

    /**
     * Accepts null; the library throws for null.
     */
    public static WindowInsetsCompat toWindowInsetsCompat(WindowInsets insets) { return new WindowInsetsCompat(insets); }

    public WindowInsets toWindowInsets() { return insets; }
}
