/*
 * Moves the view one step left per run and reposts itself through DurationHandler until
 * frameDuration frames have run. Each later step divides the distance still unscheduled by the
 * frames left, so integer remainders go to the final steps and the total moved equals
 * totalDistance. For example, 400 pixels moves 10 in each of 40 runs.
 */
package com.zenlero.activity.ga.registration;

import android.view.View;
import android.widget.FrameLayout;

import com.zenlero.extension.WeakRunnable;

final class SlideRunnable extends WeakRunnable {
    int slideStep;
    private final DurationHandler handler;

    public SlideRunnable(DurationHandler handler, View root) {
     super(root);
     this.handler = handler;
    }

    @Override
    public final void run2(Object obj) {
        View root = (View)obj;
        FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) root.getLayoutParams();
        params.leftMargin -= slideStep;
        params.rightMargin += slideStep;
        root.setLayoutParams(params);

        DurationHandler durationHandler = handler;
        long thisTime = System.currentTimeMillis();
        ++durationHandler.frameCount;
        if (durationHandler.frameCount < durationHandler.frameDuration) {
            long interval =  thisTime - durationHandler.lastFrameTime;
            long delay = durationHandler.stepDelay - interval;
            int totalRemaining = durationHandler.totalDistance - durationHandler.distanceMoved;
            long stepsLeft = durationHandler.frameDuration - durationHandler.frameCount;
            int newStep = totalRemaining / (int) stepsLeft;
            //increment the distance moved for the next calculation
            durationHandler.distanceMoved += newStep;
            durationHandler.lastFrameTime = thisTime;
            //update this run's slide step
            slideStep = newStep;
            // If less than stepDelay has passed since the previous frame, the next step waits the
            // full stepDelay; otherwise it is posted to run at once.
            if (delay > 0) {
                durationHandler.postDelayed(this, durationHandler.stepDelay);
            }
            else {
                durationHandler.post(this);
            }
        }
    }
}
