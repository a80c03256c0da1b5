/*
 * A LinearLayout that draws through an alpha layer whose opacity is an int from 0 to 255.
 */
package com.aldania.core.extension;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.widget.LinearLayout;

public class LptAlphaLinearLayout extends LinearLayout {
    public int alphaValue = 255;

    /**
     * Contructor for xml.
     */
    public LptAlphaLinearLayout(final Context context, final AttributeSet attrs) {
        super(context, attrs);
        // ViewGroups skip onDraw by default, so this is needed for the alpha layer to be applied.
        setWillNotDraw(false);
    }

    public int getAlphaInt() {
        return this.alphaValue;
    }

    /**
     * This is an int overload, separate from View.setAlpha(float). 255 is opaque and 128 is about
     * half opacity. It triggers a redraw.
     */
    public void setAlpha(int alpha) {
        this.alphaValue = alpha;
        invalidate();
    }

    @Override
    public void onDraw(final Canvas canvas) {
        // 31: matrix, clip, alpha-layer, full-color-layer and clip-to-layer save flags
        canvas.saveLayerAlpha(0, 0, canvas.getWidth(), canvas.getHeight(), alphaValue, 31);
        // Content drawn here lands in the layer and is composited at alphaValue.
        super.onDraw(canvas);
    }
}
