/*
 * Animates a view in a LinearLayout open or shut by changing its bottom margin. Expanding moves
 * the margin from its current value to 10 dp. Collapsing lowers the margin by the view's height,
 * so following content moves up over the area, and then sets the view to GONE. The view is made
 * visible at construction so an expansion is seen from the first frame.
 */
package com.zenlero.extension;

import android.view.View;
import android.view.animation.Animation;
import android.view.animation.Transformation;
import android.widget.LinearLayout;

public final class ExpandLayoutAnimation extends Animation
{
    private View target;
    private LinearLayout.LayoutParams layoutParams;
    private int originalBottomMargin;
    private int targetBottomMargin;
    private boolean collapsing = false;
    private boolean collapseDone = false;

    public ExpandLayoutAnimation(View target, int durationMillis, boolean isExpanding)
    {
        setDuration(durationMillis);
        this.target = target;
        // The target's layout params must be LinearLayout.LayoutParams, or this cast fails.
        layoutParams = (LinearLayout.LayoutParams) this.target.getLayoutParams();

        collapsing = !isExpanding;

        originalBottomMargin = layoutParams.bottomMargin;
        int expandMargin = (int)(10.0 * target.getContext().getResources().getDisplayMetrics().density);

        targetBottomMargin = collapsing ? originalBottomMargin - this.target.getHeight() : expandMargin;

        this.target.setVisibility(View.VISIBLE);
    }

    @Override
    protected final void applyTransformation(float interpolatedTime, Transformation t)
    {
        super.applyTransformation(interpolatedTime, t);
        if (interpolatedTime < 1f)
        {
            // Linear interpolation: original 0 and target -200 give, halfway, 0 + (int)(-200 *
            // 0.5) = -100.
            layoutParams.bottomMargin = originalBottomMargin + (int)((targetBottomMargin - originalBottomMargin)* interpolatedTime);
            target.requestLayout();
        }
        else if (!collapseDone)
        {
            layoutParams.bottomMargin = targetBottomMargin;
            target.requestLayout();
            if (collapsing)
            {
                target.setVisibility(View.GONE);
                // Set so the final frame's work, including hiding, runs only once for a collapse.
                collapseDone = true;
            }
        }
    }
}
