/*
 * Callback that receives the corrected zoom factor after each applied pinch step.
 */
package com.zenlero.extension;

public interface ZenleRoImageViewTouchBase$ScaleImageDimensionsListener
{
    void onScaleChanged(final float scale);
}
