/*
 * Header/footer view for pull-to-refresh. It inflates a title, a subtitle, a matrix-drawn loading
 * image and an optional animated image, then moves through pull, release and refreshing states
 * through the show*State methods; reset returns it to the pull state. When the animated image is
 * visible, two TickAnimations run. Show starts on refreshing. A finished reset plays hide at once
 * if show has finished, or sets hideAnimationPending so show's end starts it. Hide's end, or a
 * finished reset when there is no animated image, calls hideDogListener. Colours, background and
 * drawable come from the TypedArray at construction.
 */
package com.aldania.core.extension.pulltorefresh.internal;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.TypedArray;
import android.graphics.Matrix;
import android.graphics.drawable.Drawable;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.Interpolator;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.greendot.walmart.prepaid.R;
import com.aldania.core.extension.TickAnimation;
import com.aldania.core.extension.pulltorefresh.PullToRefreshBase;

/**
 * Define an header/footer animation view.
 */
public class LoadingLayout extends FrameLayout {

	public final TextView titleText;
	public final TextView subText;
	public final ImageView loadingImage;
	public final ImageView animImage;
	/**
	 * The matrix drawn on loadingImage; reset returns it to identity.
	 */
	public final Matrix imageMatrix;

	/**
	 * The labels are passed through Html.fromHtml when shown, so they may hold markup. Setting one
	 * only changes the title at the next state change.
	 */
	public String pullLabel;
	public String refreshingLabel;
	public String releaseLabel;

	public final Animation spinAnimation;
	/**
	 * Both stay null unless the inflated animated image is visible. Every place that uses them
	 * first checks that same visibility.
	 */
	public TickAnimation showAnimation = null, hideAnimation = null;
	public HideDogFinishedListener hideDogListener = null;

	public boolean refreshing = false;
	/**
	 * showAnimationDone becomes true when show finishes. hideAnimationPending records a hide asked
	 * for before that, so the two animations never overlap.
	 */
	public boolean showAnimationDone = false, hideAnimationPending = false;

	public LoadingLayout(Context context, final PullToRefreshBase.Mode mode, TypedArray attrs) {
		super(context);

		// Inflating with this view as root attaches the layout to it and returns this view, so the
		// lookups below search its new children.
		ViewGroup header = (ViewGroup) LayoutInflater.from(context).inflate(R.layout.pull_to_refresh_header, this);

		titleText = (TextView) header.findViewById(R.id.pull_to_refresh_text);
		subText = (TextView) header.findViewById(R.id.pull_to_refresh_sub_text);
		loadingImage = (ImageView) header.findViewById(R.id.pull_to_refresh_image);
		animImage = (ImageView) header.findViewById(R.id.pull_to_refresh_anim);

		// MATRIX scale type makes imageMatrix control how the loading drawable is drawn.
		loadingImage.setScaleType(ImageView.ScaleType.MATRIX);
		imageMatrix = new Matrix();
		loadingImage.setImageMatrix(imageMatrix);

		final Interpolator interpolator = new LinearInterpolator();
		// A full turn about the centre every 600 ms, repeating until reset clears it from
		// loadingImage.
		spinAnimation = new RotateAnimation(0, 360, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
		spinAnimation.setInterpolator(interpolator);
		spinAnimation.setDuration(600);
		spinAnimation.setRepeatCount(Animation.INFINITE);
		spinAnimation.setRepeatMode(Animation.RESTART);

		// The inflated layout's visibility for this image decides whether the TickAnimations exist
		// at all.
		if (animImage.getVisibility() == View.VISIBLE) {
			showAnimation = new TickAnimation(this, R.id.pull_to_refresh_anim, R.drawable.anim_pull_to_refresh_show_image);
			showAnimation.listener = new TickAnimation.AnimationFinishedListener() {
				@Override
				public void onAnimationFinished() {
					showAnimationDone = true;

					// Starts a hide deferred by reset, unless refreshing is set.
					if (!refreshing && hideAnimationPending) {
						hideAnimation.start();
					}
				}
			};

			hideAnimation = new TickAnimation(this, R.id.pull_to_refresh_anim, R.drawable.anim_pull_to_refresh_hide_image);
			hideAnimation.listener = new TickAnimation.AnimationFinishedListener() {
				@Override
				public void onAnimationFinished() {
					// The listener may still be null here, since it is set separately through
					// setHideDogFinishedListener.
					if (hideDogListener != null) {
						hideDogListener.onFinished();
					}
				}
			};
		}

		// Only PULL_UP_TO_REFRESH loads the bottom labels; every other mode uses the default ones.
		switch (mode) {
			case PULL_UP_TO_REFRESH:
				// Load in labels
				pullLabel = context.getString(R.string.pull_to_refresh_from_bottom_pull_label);
				refreshingLabel = context.getString(R.string.pull_to_refresh_from_bottom_refreshing_label);
				releaseLabel = context.getString(R.string.pull_to_refresh_from_bottom_release_label);
				break;
			default:
				// Load in labels
				pullLabel = context.getString(R.string.pull_to_refresh_pull_label);
				refreshingLabel = context.getString(R.string.pull_to_refresh_refreshing_label);
				releaseLabel = context.getString(R.string.pull_to_refresh_release_label);
				break;
		}

		// Try and get defined text colors
		if (attrs.hasValue(4)) {
			// An attribute present at index 4 colours both title and subtitle; if it yields no
			// colour list, opaque black is used.
			ColorStateList styleColors = attrs.getColorStateList(4);
			if (styleColors == null) {
				styleColors = ColorStateList.valueOf(0xFF000000);
			}
			setTextColor(styleColors);
		}

		// This is applied after index 4, so its colour wins for the subtitle.
		if (attrs.hasValue(3)) {
			ColorStateList styleColors = attrs.getColorStateList(3);
			if (styleColors == null) {
				styleColors = ColorStateList.valueOf(0xFF000000);
			}
			setSubTextColor(styleColors);
		}

		// Try and get defined background
		Drawable background = null;
		if (attrs.hasValue(2)) {
			background = attrs.getDrawable(2);
			if (background != null) {
				setBackground(background);
			}
		}

		Drawable loadingDrawable = null;
		if (attrs.hasValue(1)) {
			loadingDrawable = attrs.getDrawable(1);
		}

		// If we don't have a user defined drawable, load the default
		if (null == loadingDrawable) {
			// Used when index 1 is absent or yields no drawable, so setLoadingDrawable always gets
			// a non-null drawable.
			loadingDrawable = context.getResources().getDrawable(R.drawable.white_refresh_spinner);
		}

		// Set Drawable
		setLoadingDrawable(loadingDrawable);

		// Passing false shows the pull state without starting any hide animation or notifying the
		// listener.
		reset(false);
	}

	/**
	 * Restores the pull label, the down arrow and identity matrix, and stops the spin. With
	 * isFinished true and refreshing false, hide is rewound and plays now if show has finished, or
	 * is deferred. Without an animated image, a finished reset calls the listener directly.
	 */
	public void reset(boolean isFinished) {
		titleText.setText(Html.fromHtml(pullLabel));
		setLoadingDrawable(getResources().getDrawable(R.drawable.arrow_down));
		loadingImage.setVisibility(View.VISIBLE);
		loadingImage.clearAnimation();
		imageMatrix.reset();
		loadingImage.setImageMatrix(imageMatrix);

		// The subtitle's visibility follows its current text. Text hidden by
		// setSubHeaderText(empty) is kept, so a reset makes it visible again.
		if (TextUtils.isEmpty(subText.getText())) {
			subText.setVisibility(View.GONE);
		} else {
			subText.setVisibility(View.VISIBLE);
		}

		if (animImage.getVisibility() == View.VISIBLE) {
			if (isFinished && !refreshing && animImage.getVisibility() == View.VISIBLE) {
				hideAnimation.reset();

				if (showAnimationDone) {
					hideAnimation.start();
				} else {
					hideAnimationPending = true;
				}
			}
		} else if (hideDogListener != null && isFinished) {
			hideDogListener.onFinished();
		}
	}

	public void setHideDogFinishedListener(HideDogFinishedListener listener) {
		hideDogListener = listener;
	}

	public void setLoadingDrawable(Drawable imageDrawable) {
		// Set Drawable
		loadingImage.setImageDrawable(imageDrawable);

		imageDrawable.getIntrinsicWidth();
		imageDrawable.getIntrinsicHeight();
	}

	public void setPullLabel(String pullLabel) {
		this.pullLabel = pullLabel;
	}

	/**
	 * Besides storing the label, this swaps the loading image to the spinner right away.
	 */
	public void setRefreshingLabel(String refreshingLabel) {
		this.refreshingLabel = refreshingLabel;
		setLoadingDrawable(getResources().getDrawable(R.drawable.white_refresh_spinner));
	}

	public void setReleaseLabel(String releaseLabel) {
		this.releaseLabel = releaseLabel;
	}

	public void setSubHeaderText(CharSequence label) {
		if (TextUtils.isEmpty(label)) {
			subText.setVisibility(View.GONE);
		} else {
			subText.setText(label);
			subText.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * Colours both title and subtitle; setSubTextColor changes only the subtitle.
	 */
	public void setTextColor(ColorStateList color) {
		titleText.setTextColor(color);
		subText.setTextColor(color);
	}

	public void setSubTextColor(ColorStateList color) {
		subText.setTextColor(color);
	}

	public void setTextColor(int color) {
		setTextColor(ColorStateList.valueOf(color));
	}

	public void setSubTextColor(int color) {
		setSubTextColor(ColorStateList.valueOf(color));
	}

	public void showPullState() {
		// Reset the pull to refresh label text
		titleText.setText(Html.fromHtml(pullLabel));
		// Set Drawable
		setLoadingDrawable(getResources().getDrawable(R.drawable.arrow_down));
	}

	/**
	 * Shows the refreshing label and starts the spinner. When the animated image exists, it clears
	 * both flags and restarts show from its beginning, so a later finished reset waits for it. The
	 * subtitle is hidden for the whole refresh.
	 */
	public void showRefreshingState() {
		titleText.setText(Html.fromHtml(refreshingLabel));
		setLoadingDrawable(getResources().getDrawable(R.drawable.white_refresh_spinner));
		loadingImage.startAnimation(spinAnimation);

		// If we're here we're refreshing!
		if (animImage.getVisibility() == View.VISIBLE) {
			showAnimationDone = false;
			hideAnimationPending = false;
			refreshing = false;

			showAnimation.reset();
			showAnimation.start();
		}

		subText.setVisibility(View.GONE);
	}

	public void showReleaseState() {
		titleText.setText(Html.fromHtml(releaseLabel));
		setLoadingDrawable(getResources().getDrawable(R.drawable.arrow_up));
	}

	/**
	 * Told when the hide step is over: either hide's end or a finished reset with no animated
	 * image.
	 */
	public interface HideDogFinishedListener {

		void onFinished();
	}

}
