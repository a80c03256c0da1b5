/*
 * Converts dp to pixels for the context's display density. It also holds the last-click time that
 * the chat's buttons compare against.
 */
package utils;

import android.content.Context;
import android.util.TypedValue;

/**
 * Unit conversions for the chat's views, and the time of the last button click (buttons ignore
 * a second click within 500 ms of it).
 */
public final class DisplayUtils {
    public static long lastClickTime;

    private DisplayUtils() {
    }

    public static float dpToPxFloat(Context context, float dp) {
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, context.getResources().getDisplayMetrics());
    }

    public static int dpToPx(Context context, float dp) {
        // Math.round rounds half up. For example, 10 dp at density 1.5 is 15 px, and 0.3 dp at
        // density 1 is 0.
        return Math.round(dpToPxFloat(context, dp));
    }
}
