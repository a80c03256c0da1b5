/*
 * Spins the image a full turn around its centre in a repeating loop that runs while the view is
 * attached and visible. A Handler created on attach posts AnimationRunnable, which starts one
 * rotation and re-posts itself. Detaching or hiding the view removes the pending post and clears
 * the running animation, and becoming visible again restarts the loop.
 */
package com.aldania.core.extension;

import android.content.Context;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;

import androidx.appcompat.widget.AppCompatImageView;

/**
 * Image view that keeps rotating while it is attached and visible.
 */
public class LptRotateImageView extends AppCompatImageView {
    public static class AnimationRunnable extends WeakRunnable {
        public final RotateAnimation rotateAnimation;
        public AnimationRunnable(LptRotateImageView rotateImageView) {
            super(rotateImageView);

            LinearInterpolator lin = new LinearInterpolator();
            // One turn from 0 to 360 degrees about the view's centre (pivot at half the width and
            // half the height), at constant speed, played once per post.
            rotateAnimation = new RotateAnimation(0, 360, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
            rotateAnimation.setInterpolator(lin);
            rotateAnimation.setDuration(1200);
            rotateAnimation.setRepeatCount(0);
        }

        @Override
        public void doRun(Object owner) {
            LptRotateImageView rotateImageView = (LptRotateImageView) owner;
            rotateImageView.startAnimation(rotateAnimation);
            // Re-posting after 1260 ms for a 1200 ms turn leaves a 60 ms pause between turns; the
            // loop lives in the handler queue rather than in repeatCount.
            rotateImageView.handler.postDelayed(this, 1260);
        }
    }

    public final AnimationRunnable animationRunnable = new AnimationRunnable(this);
    public Handler handler;

    public LptRotateImageView(Context context, AttributeSet attrs) {
        super(context, attrs, 0);
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        // A new Handler is made on each attach; onVisibilityChanged checks handler for null
        // because visibility can change before the first attach.
        handler = new Handler();
        handler.post(animationRunnable);
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Both the queued post and the running animation are stopped; without removing the post,
        // the runnable would keep re-posting itself after detachment.
        handler.removeCallbacks(animationRunnable);
        clearAnimation();
    }

    @Override
    public void onVisibilityChanged(View changedView, int visibility) {
        super.onVisibilityChanged(changedView, visibility);
        // restart the rotation when shown, stop and clear it when hidden
        if(handler != null) {
            if(visibility == View.VISIBLE) {
                // Removing callbacks before posting keeps a single loop if the view becomes
                // visible while one is already running.
                handler.removeCallbacks(animationRunnable);
                handler.post(animationRunnable);
            } else {
                handler.removeCallbacks(animationRunnable);
                clearAnimation();
            }
        }
    }
}
