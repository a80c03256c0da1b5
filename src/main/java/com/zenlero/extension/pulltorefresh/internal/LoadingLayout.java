/*
 * Header view for a pull-to-refresh list, showing a title for the pull, release and refreshing
 * states, an optional sub-text line, an arrow or spinner image and, when loadingImage is visible,
 * a frame animation. showPullState, showReleaseState and showRefreshingState swap the label and
 * image, and resetState returns to the pull state. showRefreshingState starts showAnimation.
 * resetState(true) then starts hideAnimation at once if the show has finished, or sets hidePending
 * so ShowFinishedListener starts it later. HideFinishedListener reports the end to
 * hideDogFinishedListener, and suppressHide blocks both hide paths.
 */
package com.zenlero.extension.pulltorefresh.internal;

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
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.app.res.DrawableResources;
import com.app.res.IdRes;
import com.app.res.LayoutIds;
import com.app.res.StringRes;
import com.app.res.StyleableRes;
import com.zenlero.extension.TickAnimation;
import com.zenlero.extension.TickAnimation.AnimationFinishedListener;
import com.zenlero.extension.pulltorefresh.PullToRefreshBase.Mode;

public final class LoadingLayout extends FrameLayout {

	private final ImageView arrowView;
	private final Matrix arrowMatrix;
	private final TextView titleView;
	private final TextView subTextView;

	/**
	 * One full turn about the image centre every 600 ms, repeating without end; started by
	 * showRefreshingState and removed by resetState's clearAnimation.
	 */
	private final Animation rotateAnimation;
    public final ImageView loadingImage;

	/**
	 * Half the intrinsic size of the current image, recomputed on every setLoadingDrawable call; a
	 * 48 by 32 drawable gives 24 and 16.
	 */
	private float halfDrawableWidth;
	private float halfDrawableHeight;

	private String pullLabel;
    private String refreshingLabel;
    private String releaseLabel;

    /**
     * Called when hideAnimation ends, or at once by resetState(true) when loadingImage is not
     * visible.
     */
    public HideDogFinishedListener hideDogFinishedListener = null;

    /**
     * Created only when loadingImage is visible at construction and null otherwise, which is why
     * each use below is guarded by the same visibility test.
     */
    public TickAnimation showAnimation = null;
    public TickAnimation hideAnimation = null;

    // true once showAnimation has finished
    public boolean showAnimationDone = false;

    // the hideAnimation was requested while the showAnimation was still running
    boolean hidePending = false;

    private AnimationFinishedListener showFinishedListener = new ShowFinishedListener(this);
    private AnimationFinishedListener hideFinishedListener = new HideFinishedListener(this);

    /**
     * Marks the show as done and plays a hide that was requested while the show was still running.
     */
    private static final class ShowFinishedListener implements AnimationFinishedListener {

        final LoadingLayout layout;

        ShowFinishedListener(LoadingLayout layout) {
            this.layout = layout;
        }

        @Override
        public final void onAnimationFinished() {
            this.layout.showAnimationDone = true;
            // A hide deferred by resetState plays now, unless suppressHide was set after the
            // request.
            if (!this.layout.suppressHide && this.layout.hidePending) {
                this.layout.hideAnimation.start();
            }
        }
    }

    /**
     * Forwards the end of hideAnimation to hideDogFinishedListener, if one is set.
     */
    private static final class HideFinishedListener implements AnimationFinishedListener {

        final LoadingLayout layout;

        HideFinishedListener(LoadingLayout layout) {
            this.layout = layout;
        }

        @Override
        public final void onAnimationFinished() {
            if (this.layout.hideDogFinishedListener != null) {
                this.layout.hideDogFinishedListener.onHideDogFinished();
            }
        }
    }

    // suppresses the hide animation when the state is reset
    public boolean suppressHide = false;

	/**
	 * Builds the header, then applies the mode labels and styled attributes, and ends with
	 * resetState(false) so it starts in the pull state without any hide animation.
	 */
	public LoadingLayout(Context context, final Mode mode, TypedArray attrs) {
		super(context);
		// With this as root the layout is attached to this view and this view is returned, so
		// header and this are the same object.
		ViewGroup header = (ViewGroup) LayoutInflater.from(context).inflate(LayoutIds.pull_to_refresh_header, this);
		titleView = (TextView) header.findViewById(IdRes.pull_to_refresh_text);
		subTextView = (TextView) header.findViewById(IdRes.pull_to_refresh_sub_text);
		arrowView = (ImageView) header.findViewById(IdRes.pull_to_refresh_image);
        loadingImage = (ImageView) header.findViewById(IdRes.pull_to_refresh_anim);

		// With MATRIX scaling the image is drawn through arrowMatrix, which resetState returns to
		// identity.
		arrowView.setScaleType(ImageView.ScaleType.MATRIX);
		arrowMatrix = new Matrix();
		arrowView.setImageMatrix(arrowMatrix);

		LinearInterpolator interpolator = new LinearInterpolator();
		rotateAnimation = new RotateAnimation(0, 360, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
		rotateAnimation.setInterpolator(interpolator);
		rotateAnimation.setDuration(600);
		rotateAnimation.setRepeatCount(Animation.INFINITE);
		rotateAnimation.setRepeatMode(Animation.RESTART);

        // The visibility set by the inflated layout decides whether the frame animations exist at
        // all.
        if (loadingImage.getVisibility() == View.VISIBLE) {
            showAnimation = new TickAnimation(this, IdRes.pull_to_refresh_anim, DrawableResources.anim_pull_to_refresh_show_image);
            showAnimation.finishedListener = showFinishedListener;
            hideAnimation = new TickAnimation(this, IdRes.pull_to_refresh_anim, DrawableResources.anim_pull_to_refresh_hide_image);
            hideAnimation.finishedListener = hideFinishedListener;
        }

		// PULL_UP_TO_REFRESH takes the bottom labels; any other mode falls through default into
		// the top labels.
		switch (mode) {
			case PULL_UP_TO_REFRESH:
				pullLabel = context.getString(StringRes.pull_to_refresh_from_bottom_pull_label);
				refreshingLabel = context.getString(StringRes.pull_to_refresh_from_bottom_refreshing_label);
				releaseLabel = context.getString(StringRes.pull_to_refresh_from_bottom_release_label);
				break;
            default:
			case PULL_DOWN_TO_REFRESH:
				pullLabel = context.getString(StringRes.pull_to_refresh_pull_label);
				refreshingLabel = context.getString(StringRes.pull_to_refresh_refreshing_label);
				releaseLabel = context.getString(StringRes.pull_to_refresh_release_label);
				break;
		}

		// A present attribute that does not resolve to a colour list falls back to opaque black;
		// this colours both title and sub-text, and the sub-text attribute below is applied later
		// so it wins for the sub-text.
		if (attrs.hasValue(StyleableRes.PullToRefresh_ptrHeaderTextColor)) {
            ColorStateList colors = attrs.getColorStateList(StyleableRes.PullToRefresh_ptrHeaderTextColor);
            if (colors == null) {
                colors = ColorStateList.valueOf(0xFF000000);
            }
			setTextColor(colors);
		}

        if (attrs.hasValue(StyleableRes.PullToRefresh_ptrHeaderSubTextColor)) {
            ColorStateList colors = attrs.getColorStateList(StyleableRes.PullToRefresh_ptrHeaderSubTextColor);
            if (colors == null) {
                colors = ColorStateList.valueOf(0xFF000000);
            }
            setSubTextColor(colors);
        }

		// The background changes only when the attribute resolves to a drawable.
		if (attrs.hasValue(StyleableRes.PullToRefresh_ptrHeaderBackground)) {
			Drawable background = attrs.getDrawable(StyleableRes.PullToRefresh_ptrHeaderBackground);
			if (null != background) {
				setBackgroundDrawable(background);
			}
		}

		Drawable imageDrawable = null;
		if (attrs.hasValue(StyleableRes.PullToRefresh_ptrDrawable)) {
			imageDrawable = attrs.getDrawable(StyleableRes.PullToRefresh_ptrDrawable);
		}

		// Fall back to the spinner when no drawable is configured
		setLoadingDrawable(imageDrawable == null ? context.getResources().getDrawable(DrawableResources.white_refresh_spinner) : imageDrawable);

		// Finally update the UI for the default state
		resetState(false);
	}

	/**
	 * Restores the pull label and down arrow, stops the spin and clears the matrix. When animated
	 * is true, hides the frame animation unless suppressed, or, without one, notifies the listener
	 * immediately.
	 */
	public final void resetState(boolean animated) {
		titleView.setText(Html.fromHtml(pullLabel));

        // reset the arrow and sub header state
		setLoadingDrawable(getResources().getDrawable(DrawableResources.arrow_down));
        arrowView.setVisibility(View.VISIBLE);
		arrowView.clearAnimation();
        arrowMatrix.reset();
        arrowView.setImageMatrix(arrowMatrix);

        // showRefreshingState hides the sub-text; here it reappears whenever the view still holds
        // text.
        if (TextUtils.isEmpty(subTextView.getText())) {
            subTextView.setVisibility(View.GONE);
        } else {
            subTextView.setVisibility(View.VISIBLE);
        }

        if (loadingImage.getVisibility() == VISIBLE) {
            if (animated && !suppressHide) {
                if (loadingImage.getVisibility() == VISIBLE) {
                    // Rewound before it is either started now or started later by
                    // ShowFinishedListener.
                    hideAnimation.reset();
                    if (showAnimationDone) {
                        hideAnimation.start();
                    } else {
                        // ShowFinishedListener starts the hide once showAnimationDone becomes
                        // true.
                        hidePending = true;
                    }
                }
            }
        } else if (this.hideDogFinishedListener != null && animated) {
            hideDogFinishedListener.onHideDogFinished();
        }
	}

	/**
	 * Switches the image to the spinner right away, while the title shows the new label only at
	 * the next showRefreshingState.
	 */
	public final void setRefreshingLabel(String refreshingLabel) {
        this.refreshingLabel = refreshingLabel;

        // reset the image to the refreshing spinner
        setLoadingDrawable(getResources().getDrawable(DrawableResources.white_refresh_spinner));
	}

	/**
	 * Only stored; the title changes at the next showPullState or resetState.
	 */
	public final void setPullLabel(String pullLabel) {
		this.pullLabel = pullLabel;
	}

	public final void setReleaseLabel(String releaseLabel) {
        this.releaseLabel = releaseLabel;
	}

	/**
	 * Wraps the colour in a single-state list and colours both title and sub-text.
	 */
	public final void setTextColor(int color) {
		setTextColor(ColorStateList.valueOf(color));
	}

    /**
     * Colours the sub-text too, so call setSubTextColor after this to give the sub-text its own
     * colour.
     */
    public final void setTextColor(ColorStateList color) {
        titleView.setTextColor(color);
        subTextView.setTextColor(color);
    }

    public final void setSubTextColor(int color) {
        setSubTextColor(ColorStateList.valueOf(color));
    }

    public final void setSubTextColor(ColorStateList color) {
        subTextView.setTextColor(color);
    }

    /**
     * A null or empty label hides the sub-text without clearing its old text, which resetState may
     * show again.
     */
    public final void setSubHeaderText(CharSequence label) {
        if (TextUtils.isEmpty(label)) {
            subTextView.setVisibility(View.GONE);
        } else {
            subTextView.setText(label);
            subTextView.setVisibility(View.VISIBLE);
        }
    }

    public final void setHideDogFinishedListener(HideDogFinishedListener hideDogFinishedListener) {
        this.hideDogFinishedListener = hideDogFinishedListener;
    }

    public interface HideDogFinishedListener {

        void onHideDogFinished();
    }

	/**
	 * imageDrawable must not be null. A drawable with no intrinsic size reports -1, giving -0.5.
	 */
	public final void setLoadingDrawable(Drawable imageDrawable) {
		// Set the Drawable, and save half its width/height
		arrowView.setImageDrawable(imageDrawable);
        halfDrawableWidth = imageDrawable.getIntrinsicWidth() / 2f;
        halfDrawableHeight = imageDrawable.getIntrinsicHeight() / 2f;
	}

	/**
	 * Labels pass through Html.fromHtml, so they may carry HTML markup.
	 */
	public final void showReleaseState() {
        titleView.setText(Html.fromHtml(releaseLabel));
		setLoadingDrawable(getResources().getDrawable(DrawableResources.arrow_up));
	}

	public final void showPullState() {
        titleView.setText(Html.fromHtml(pullLabel));
		setLoadingDrawable(getResources().getDrawable(DrawableResources.arrow_down));
	}

	/**
	 * Shows the refreshing label and a spinning spinner, and hides the sub-text. When the frame
	 * animation exists, clears all three flags and replays showAnimation from its start.
	 */
	public final void showRefreshingState() {
        titleView.setText(Html.fromHtml(refreshingLabel));
		setLoadingDrawable(getResources().getDrawable(DrawableResources.white_refresh_spinner));
        arrowView.startAnimation(rotateAnimation);

        if (loadingImage.getVisibility() == VISIBLE) {
            showAnimationDone = false;
            hidePending = false;
            // Clearing suppressHide here means a suppression lasts only until the next refresh.
            suppressHide = false;
            showAnimation.reset();
            showAnimation.start();
        }

        subTextView.setVisibility(View.GONE);
	}
}
