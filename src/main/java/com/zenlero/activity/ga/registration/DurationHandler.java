/*
 * Holds the per-slide state that SlideRunnable updates on each frame. startSlide resets it and
 * posts a first step of totalDistance / frameDuration, so 352 pixels over 40 frames starts with a
 * step of 8.
 */
package com.zenlero.activity.ga.registration;

import android.os.Handler;

final class DurationHandler extends Handler {
    final long  frameDuration   = 40;
    final long  stepDelay       = 18;
    int         distanceMoved;
    int         totalDistance;
    long        frameCount;
    long        lastFrameTime;
    
    public final void startSlide(SlideRunnable runnable, int slideDistance) {
        frameCount = 0;
        lastFrameTime = System.currentTimeMillis();
        totalDistance = slideDistance;
        distanceMoved = (int) (totalDistance / frameDuration);
        runnable.slideStep = distanceMoved;
        post(runnable);
    }

}
