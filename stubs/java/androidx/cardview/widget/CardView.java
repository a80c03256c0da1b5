// Stand-in for androidx.cardview.widget.CardView: a FrameLayout on a rounded, raised background
// (cardBackgroundColor, cardCornerRadius and cardElevation from the layout).
package androidx.cardview.widget;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.widget.FrameLayout;

public class CardView extends FrameLayout {
    private final GradientDrawable mBackground = new GradientDrawable();

    public CardView(Context context) { this(context, null); }

    public CardView(Context context, AttributeSet attrs) {
        super(context, attrs);
        float density = getResources().getDisplayMetrics().density;
        // Stays white when the layout sets no cardBackgroundColor; AndroidX picks a light or dark
        // default from the theme's background colour.
        int color = 0xFFFFFFFF;
        float radius = 2 * density, elevation = 2 * density;
        // Only attributes written on the element itself are read, so card values set in a style or
        // theme are ignored, unlike AndroidX, which reads them as styled attributes.
        // contentPadding, cardUseCompatPadding and cardMaxElevation have no effect here.
        for (int i = 0; attrs != null && i < attrs.getAttributeCount(); i++) {
            String name = attrs.getAttributeName(i);
            if (!name.startsWith("card")) continue;
            TypedValue v = new TypedValue();
            int ref = attrs.getAttributeResourceValue(i, 0);
            if (ref != 0) getResources().getValue(ref, v, true);
            else v = null;
            String raw = attrs.getAttributeValue(i);
            if (name.equals("cardBackgroundColor")) {
                color = v != null ? getResources().getColor(ref, context.getTheme()) : attrs.getAttributeIntValue(i, color);
            } else if (name.equals("cardCornerRadius")) {
                radius = v != null ? v.getDimension(getResources().getDisplayMetrics()) : dimen(raw, radius);
            } else if (name.equals("cardElevation")) {
                elevation = v != null ? v.getDimension(getResources().getDisplayMetrics()) : dimen(raw, elevation);
            }
        }
        mBackground.setColor(color);
        mBackground.setCornerRadius(radius);
        setBackground(mBackground);
        setElevation(elevation);
        setClipToOutline(true);
    }

    private float dimen(String raw, float fallback) {
        if (raw == null) return fallback;
        float density = getResources().getDisplayMetrics().density;
        try {
            if (raw.endsWith("dip")) return Float.parseFloat(raw.substring(0, raw.length() - 3)) * density;
            if (raw.endsWith("dp")) return Float.parseFloat(raw.substring(0, raw.length() - 2)) * density;
            if (raw.endsWith("px")) return Float.parseFloat(raw.substring(0, raw.length() - 2));
        } catch (NumberFormatException e) {
            return fallback;
        }
        return fallback;
    }

    public void setCardBackgroundColor(int color) { mBackground.setColor(color); }
}
