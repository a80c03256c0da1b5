package com.zenlero.extension;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ScrollView;

/**
 * Fade edge scroll view with the fade on top and bottom being removed.
 */
public class ZenleRoDisableFadeEdgeScrollView extends ScrollView {

    public ZenleRoDisableFadeEdgeScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    // To remove the fading edges, override the methods to return zeroes.
    @Override
    protected float getTopFadingEdgeStrength() {
        return 0.0f;
    }

    @Override
    protected float getBottomFadingEdgeStrength() {
        return 0.0f;
    }
}
