/*
 * Slides a view open or shut inside a LinearLayout by animating its bottom margin from its current
 * value to a target, and makes it GONE after a hide finishes; the view must already be laid out,
 * because its height is read in the constructor.
 */
package com.aldania.core.extension;

import android.view.View;
import android.view.animation.Animation;
import android.view.animation.Transformation;
import android.widget.LinearLayout;

public class ExpandLayoutAnimation extends Animation {

    public final View target;
    public final int endMargin;
    public final int startMargin;
    public final LinearLayout.LayoutParams layoutParams;
    public boolean hideOnEnd = false;
    public boolean finished = false;

    public ExpandLayoutAnimation(View targetView, int duration, boolean layoutVisible) {
        setDuration(duration);
        target = targetView;
        layoutParams = (LinearLayout.LayoutParams) target.getLayoutParams();
        hideOnEnd = !layoutVisible;
        startMargin = layoutParams.bottomMargin;
        // Ten density-independent pixels converted to pixels, e.g. 20 at density 2.0; a shown view
        // ends with this bottom margin.
        int pixel = (int) (targetView.getContext().getResources().getDisplayMetrics().density * 10.0);
        endMargin = (hideOnEnd) 
                ? startMargin - target.getHeight() 
                : pixel;
        
        targetView.setVisibility((hideOnEnd) ? View.VISIBLE : View.VISIBLE);
    }

    @Override
    public void applyTransformation(float t, Transformation T) {
        super.applyTransformation(t, T);
        
        if (t<1) {
            // Linear step between the two margins, e.g. start 0 and end -100 at t 0.5 give -50.
            layoutParams.bottomMargin = startMargin + (int) ((endMargin - startMargin) * t);
            target.requestLayout();
        } else if (!finished) {
            layoutParams.bottomMargin = endMargin;
            target.requestLayout();

            if (hideOnEnd) {
                finished = true;
                target.setVisibility(View.GONE);
            }
        }
    }

}
