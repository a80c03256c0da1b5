/*
 * Wraps one step of ZenleRoSlideView.animateSlide in a Runnable so that each fling frame can be
 * posted with View.postDelayed.
 */
package com.aldania.core.extension;

public class ZenleRoSlideAnimationRunnable implements Runnable {

    public final ZenleRoSlideView slideView;

    public ZenleRoSlideAnimationRunnable(ZenleRoSlideView slideView) {
        this.slideView = slideView;
    }

    @Override
    public void run() {
        ZenleRoSlideView.animateSlide(slideView);
    }
}
