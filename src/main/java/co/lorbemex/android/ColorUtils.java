/*
 * Static helpers that resolve colours and display metrics from a context and build pressed-state
 * colour lists and drawables.
 */
package co.lorbemex.android;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;
import android.util.DisplayMetrics;

/** Colour, drawable and size helpers of the SDK's screens. */
public final class ColorUtils {
    private ColorUtils() {
    }

    public static int getColor(Context context, int colorRes) {
        return context.getResources().getColor(colorRes, null);
    }

    /** The colour, or the fallback when the colour is fully transparent (unset). */
    public static int orDefault(int color, int fallback) {
        // A colour int of 0 is fully transparent black, so an explicit transparent colour also
        // falls back; for example, orDefault(0, 0xFF000000) gives 0xFF000000.
        return color == 0 ? fallback : color;
    }

    /** Text colours: the pressed colour while pressed, the normal one otherwise. */
    public static ColorStateList createColorStateList(int normal, int pressed) {
        // Order matters: the first matching state set wins, and the empty set matches every state,
        // so it must come after the pressed entry.
        return new ColorStateList(
                new int[][]{new int[]{android.R.attr.state_pressed}, new int[]{}},
                new int[]{pressed, normal});
    }

    public static StateListDrawable createStateListDrawable(Drawable normal, Drawable pressed) {
        StateListDrawable drawable = new StateListDrawable();
        drawable.addState(new int[]{android.R.attr.state_pressed}, pressed);
        drawable.addState(new int[]{}, normal);
        return drawable;
    }

    public static DisplayMetrics getDisplayMetrics(Context context) {
        return context.getResources().getDisplayMetrics();
    }

    public static float dpToPx(Context context, float dp) {
        // Example: 16 dp at density 2.0 gives 32.0 px; the result is not rounded.
        return dp * context.getResources().getDisplayMetrics().density;
    }
}
