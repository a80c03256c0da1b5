/*
 * Applies pinch zoom to the view's supplementary matrix about its stored center. The tracked scale
 * is kept between the shared minimum and the per-view maximum, and the dimensions listener is
 * notified after each applied step.
 */
package com.zenlero.extension;

import android.view.ScaleGestureDetector;

final class ZenleRoImageViewTouchBase$ScaleListener extends ScaleGestureDetector.SimpleOnScaleGestureListener
{
    final ZenleRoImageViewTouchBase view;
    
    ZenleRoImageViewTouchBase$ScaleListener(final ZenleRoImageViewTouchBase view) {
        super();
        this.view = view;
    }
    
    public final boolean onScale(final ScaleGestureDetector scaleGestureDetector) {
        final float scaleFactor = scaleGestureDetector.getScaleFactor();
        // Changes under 2% relative to the last applied factor are refused. Returning false makes
        // ScaleGestureDetector keep accumulating the span until the change is large enough.
        if (Math.abs(scaleFactor - this.view.lastScaleFactor) / this.view.lastScaleFactor < 0.02) {
            return false;
        }
        final float scale = this.view.getScale();
        // At a bound and pushing past it, the event is consumed but nothing changes.
        if ((scale >= this.view.maxScale && scaleFactor > 1.0f) || (scale <= ZenleRoImageViewTouchBase.minScale && scaleFactor < 1.0f)) {
            return true;
        }
        // The target is clamped, then suppMatrix is post-scaled by the ratio. For example, scale
        // 2, max 3 and factor 2 give a target of 4, clamped to 3, so n = 1.5.
        this.view.currentScale = Math.max(ZenleRoImageViewTouchBase.minScale, Math.min(scale * scaleFactor, this.view.maxScale));
        final float n = this.view.currentScale / scale;
        this.view.lastScaleFactor = scaleFactor;
        this.view.suppMatrix.postScale(n, n, this.view.centerX, this.view.centerY);
        this.view.setImageMatrix(this.view.getImageViewMatrix());
        if (this.view.dimensionsListener != null) {
            this.view.dimensionsListener.onScaleChanged(this.view.getAbsCorrectedScale());
        }
        return true;
    }
}
