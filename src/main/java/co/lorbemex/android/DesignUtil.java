/*
 * Static helpers that resolve colour and integer resources and build rounded-rectangle, state-list
 * and colour-state-list resources for buttons.
 */
package co.lorbemex.android;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.StateListDrawable;

/** Drawables and colours of the SDK's buttons. */
public final class DesignUtil {
    private DesignUtil() {
    }

    public static int resolveColorRes(Context context, int colorRes) {
        // getColor with a null theme resolves the colour without theme attributes.
        return context.getResources().getColor(colorRes, null);
    }

    public static int resolveIntegerRes(Context context, int integerRes) {
        return context.getResources().getInteger(integerRes);
    }

    /** A rounded rectangle: the fill colour inside an outline of the given width. */
    public static GradientDrawable getGradientDrawable(int fillColor, int strokeColor, int strokeWidth, int radius) {
        GradientDrawable drawable = new GradientDrawable();
        drawable.setShape(GradientDrawable.RECTANGLE);
        drawable.setColor(fillColor);
        drawable.setStroke(strokeWidth, strokeColor);
        drawable.setCornerRadius(radius);
        return drawable;
    }

    public static StateListDrawable getStateListDrawable(Drawable normal, Drawable pressed) {
        StateListDrawable drawable = new StateListDrawable();
        // Pressed and focused both use the pressed drawable; the first matching entry wins, so the
        // empty catch-all entry must stay last.
        drawable.addState(new int[]{android.R.attr.state_pressed}, pressed);
        drawable.addState(new int[]{android.R.attr.state_focused}, pressed);
        drawable.addState(new int[]{}, normal);
        return drawable;
    }

    /** The normal colour, and the pressed colour while pressed. */
    public static ColorStateList getColorStateList(int normal, int pressed) {
        // Delegates to ColorUtils, so both classes give the same pressed-then-normal list.
        return ColorUtils.createColorStateList(normal, pressed);
    }
}
