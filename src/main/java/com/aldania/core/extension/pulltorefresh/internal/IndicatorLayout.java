/*
 * Builds a framed arrow indicator whose arrow image, background and slide-in/slide-out animations
 * are picked by the refresh mode. Callers start inAnimation or outAnimation on the layout and
 * rotateOpenAnimation or rotateCloseAnimation on arrowImage. The layout listens to its own slide
 * animations so its visibility follows them, going GONE when the out-slide ends. isShowing reads
 * the attached animation first, then the visibility.
 */
package com.aldania.core.extension.pulltorefresh.internal;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.Interpolator;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.greendot.walmart.prepaid.R;
import com.aldania.core.extension.pulltorefresh.PullToRefreshBase;

/**
 * Arrow indicator that slides in and out at the edge of a pull-to-refresh view.
 */
public class IndicatorLayout extends FrameLayout implements Animation.AnimationListener {

	public final ImageView arrowImage;
	/**
	 * Both slide animations report to this layout, so onAnimationStart and onAnimationEnd can set
	 * visibility for either direction.
	 */
	public final Animation inAnimation, outAnimation;
	public final Animation rotateOpenAnimation, rotateCloseAnimation;

	public IndicatorLayout(Context context, PullToRefreshBase.Mode mode) {
		super(context);

		int animInId, animOutId;
		int arrowResId, bgResId;

		arrowImage = new ImageView(context);
		FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER);
		// The same padding goes on all four sides, keeping the arrow centred inside the
		// background.
		int padding = getResources().getDimensionPixelSize(R.dimen.indicator_internal_padding);
		params.rightMargin = params.leftMargin = params.bottomMargin = params.topMargin = padding;
		addView(arrowImage, params);

		// Only PULL_UP_TO_REFRESH gets the bottom resources; every other mode falls to the default
		// branch and uses the top ones.
		switch (mode) {
			case PULL_UP_TO_REFRESH:
				arrowResId = R.drawable.arrow_up;
				animInId = R.anim.slide_in_from_bottom;
				animOutId = R.anim.slide_out_to_bottom;
				bgResId = R.drawable.indicator_bg_bottom;
				break;
			default:
				arrowResId = R.drawable.arrow_down;
				animInId = R.anim.slide_in_from_top;
				animOutId = R.anim.slide_out_to_top;
				bgResId = R.drawable.indicator_bg_top;
				break;
		}

		setBackgroundResource(bgResId);
		arrowImage.setImageResource(arrowResId);

		inAnimation = AnimationUtils.loadAnimation(context, animInId);
		inAnimation.setAnimationListener(this);

		outAnimation = AnimationUtils.loadAnimation(context, animOutId);
		outAnimation.setAnimationListener(this);

		Interpolator interpolator = new LinearInterpolator();
		// Turns the arrow half a turn about its own centre in 150 ms. Fill-after keeps it flipped
		// once done, and rotateCloseAnimation turns it from -180 back to 0.
		rotateOpenAnimation = new RotateAnimation(0, -180, Animation.RELATIVE_TO_SELF, 0.50f, Animation.RELATIVE_TO_SELF, 0.50f);
		rotateOpenAnimation.setInterpolator(interpolator);
		rotateOpenAnimation.setDuration(150);
		rotateOpenAnimation.setFillAfter(true);

		rotateCloseAnimation = new RotateAnimation(-180, 0, Animation.RELATIVE_TO_SELF, 0.50f, Animation.RELATIVE_TO_SELF, 0.50f);
		rotateCloseAnimation.setInterpolator(interpolator);
		rotateCloseAnimation.setDuration(150);
		rotateCloseAnimation.setFillAfter(true);
	}

	/**
	 * While an animation is attached, the answer follows its direction: a view still sliding out
	 * already counts as hidden, and one sliding in counts as shown. With no animation attached,
	 * visibility decides.
	 */
	public final boolean isShowing() {
		Animation currAnimation = getAnimation();
		if (currAnimation != null) {
			return (inAnimation == currAnimation);
		}

		return (getVisibility() == VISIBLE);
	}

	@Override
	public void onAnimationStart(Animation animation) {
		// Making the view visible at the start lets an in-slide be seen from its first frame, even
		// when the view was GONE.
		setVisibility(View.VISIBLE);
	}

	@Override
	public void onAnimationEnd(Animation animation) {
		// When the out-slide ends, the arrow's kept rotation is cleared along with hiding the
		// view, so the next show starts with an unrotated arrow.
		if (animation == outAnimation) {
			arrowImage.clearAnimation();
			setVisibility(View.GONE);
		} else {
			if (animation == inAnimation) {
				setVisibility(View.VISIBLE);
			}
		}
		// Detaching the finished animation makes isShowing fall back to plain visibility.
		clearAnimation();
	}

	@Override
	public void onAnimationRepeat(Animation animation) {
		// NOOP
	}
}
