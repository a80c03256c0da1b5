/*
 * Rotates the image by the change in two-finger angle: each detector update is applied to the
 * view's supplementary matrix about its stored center, and the combined matrix is then
 * redisplayed.
 */
package com.zenlero.extension;

final class ZenleRoImageViewTouchBase$RotateListener extends RotateGestureDetector$SimpleRotateGestureListener
{
    final ZenleRoImageViewTouchBase view;
    
    ZenleRoImageViewTouchBase$RotateListener(final ZenleRoImageViewTouchBase view) {
        super();
        this.view = view;
    }
    
    @Override
    public final boolean onRotate(final RotateGestureDetector rotateGestureDetector) {
        // The angles come from atan2, in degrees. A previous vector (100,0) at 0° and a current
        // vector (0,100) at 90° give n = 90.
        final float n = (float)(Math.atan2(rotateGestureDetector.currFingerDiffY, rotateGestureDetector.currFingerDiffX) * 180.0 / 3.141592653589793) - (float)(Math.atan2(rotateGestureDetector.prevFingerDiffY, rotateGestureDetector.prevFingerDiffX) * 180.0 / 3.141592653589793);
        this.view.rotateBy(n, this.view.centerX, this.view.centerY);
        this.view.setImageMatrix(this.view.getImageViewMatrix());
        return true;
    }
}
