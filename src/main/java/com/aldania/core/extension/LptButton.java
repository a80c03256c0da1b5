/*
 * A button that sets its typeface and a state-dependent text shadow from XML attributes. The font
 * named by the LptTextView attribute is loaded through LptTypefaces, with Roboto-Light as the
 * fallback. A shadow color list and offsets are read from LptTextShadow. The shadow layer is
 * reapplied on each drawable state change, so its color follows states such as pressed. None of
 * this runs in the layout editor preview.
 */
package com.aldania.core.extension;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.TypedArray;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.widget.Button;

import com.aldania.core.R$styleable;

public class LptButton extends Button {
    public ColorStateList shadowColor;
    public float shadowDx;
    public float shadowDy;
    public float shadowRadius;

    public LptButton(Context ctx, AttributeSet attrs) {
        super(ctx, attrs);
        if (!isInEditMode()) {
            TypedArray fontType = ctx.obtainStyledAttributes(attrs, R$styleable.LptTextView );
            String fontName = fontType.getString( 0 );
            if (fontName == null) {
                // If the font cannot be loaded, the button keeps its default typeface.
                Typeface font = LptTypefaces.loadTypeface(ctx, "Roboto-Light");
                if (font != null) {
                    setTypeface(font);
                }
            } else {
                Typeface font = LptTypefaces.loadTypeface(ctx, fontName);
                if (font != null) {
                    setTypeface(font);
                }
            }
            fontType.recycle();

            TypedArray textViewAttributes = ctx.obtainStyledAttributes(attrs, R$styleable.LptTextShadow);
            int attributesQuantity = textViewAttributes.getIndexCount();

            // Only attributes actually present in the XML are visited. Offsets and radius that are
            // not set stay at 0.
            for (int i = 0; i < attributesQuantity; i++) {
                int attributeId = textViewAttributes.getIndex(i);
                if (attributeId == 3) {
                    shadowColor = textViewAttributes.getColorStateList(attributeId);
                } else if (attributeId == 0) {
                    shadowDx = textViewAttributes.getFloat(attributeId, 0);
                } else if (attributeId == 1) {
                    shadowDy = textViewAttributes.getFloat(attributeId, 0);
                } else if (attributeId == 2) {
                    shadowRadius = textViewAttributes.getFloat(attributeId, 0);
                }
            }
            textViewAttributes.recycle();
            applyShadow();
        }
    }

    public final void applyShadow() {
        if (shadowColor != null) {
            // The shadow color is picked for the current drawable state, falling back to 0, which
            // is fully transparent.
            int color = shadowColor.getColorForState(getDrawableState(), 0);
            setShadowLayer(shadowRadius, shadowDx, shadowDy, color);
            invalidate();
        }
    }

    @Override
    public void drawableStateChanged() {
        super.drawableStateChanged();
        applyShadow();
    }

    /**
     * The new list takes effect the next time applyShadow runs, for example on a drawable state
     * change.
     */
    public void setShadowColor(ColorStateList colorStateList) {
        shadowColor = colorStateList;
    }
}
