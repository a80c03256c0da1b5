/*
 * Overlay that shows one tooltip below an anchor view by setting the top padding of its container,
 * styled as normal or error by its background drawable. initContainer builds the message view
 * inside the container; displayTooltip sets the background, text and position and records the
 * anchor, which getAssignedView returns until hide clears it.
 */
package com.zenlero.extension;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.app.res.ColorRes;
import com.app.res.DimenRes;
import com.app.res.DrawableResources;
import com.zenlero.util.LptUtil;

public class ToolTipLayout extends PopupContainerLayout {
	private View anchorView;
	private int positionOffset = 0;
	protected TextView messageView;

	public ToolTipLayout(Context context, AttributeSet attrs) {
		super(context, attrs);

		if (isInEditMode()) {
		}
	}

	public void showTooltip(View anchor, int tooltipText) {
		displayTooltip(anchor, tooltipText, DrawableResources.ui_tooltip);
	}

	public final void showErrorTooltip(View anchor, int tooltipText) {
		displayTooltip(anchor, tooltipText, DrawableResources.ui_tooltip_error);
	}

	/**
	 * Only the container is made gone; the layout itself keeps its visibility.
	 */
	public void hide() {
		container.setVisibility(GONE);
		anchorView = null;
	}

	public View getAssignedView() {
		return anchorView;
	}

	@Override
	protected LinearLayout createContainer(Context context) {
		return new LinearLayout(context);
	}

	@Override
	protected void initContainer(Context context) {
		Resources res = context.getResources();
		float textSize = res.getDimension(DimenRes.text_size_small);
		int textColor = res.getColor(ColorRes.zenlero_white);

		container.setOrientation(LinearLayout.VERTICAL);
		LptUtil.prepareView(container);

		messageView = new TextView(context);
		LptUtil.prepareView(messageView);

		// getDimension already returns pixels, so the size is applied in pixel units to avoid
		// scaling it twice.
		messageView.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
		messageView.setTextColor(textColor);
		messageView.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
		messageView.setPadding(dpToPx(10), dpToPx(15), dpToPx(10), dpToPx(10));

		LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		layoutParams.setMargins(dpToPx(150), 0, dpToPx(25), 0);
		container.addView(messageView, layoutParams);
	}

	private void displayTooltip(View anchor, int tooltipText,
			int drawableResId) {
		int anchorY = anchor.getMeasuredHeight();
		// This overwrites any value given to setPositionOffset, so a custom offset lasts only
		// until the next display.
		positionOffset = anchorY / 2;

		setToolTipBackgroundDrawable(drawableResId);
		messageView.setText(tooltipText);
		setToolTipPosition(anchor);
		anchorView = anchor;
	}

	/**
	 * A new background can replace the view's padding with the drawable's own, so the four padding
	 * values are read first and restored afterwards.
	 */
	private void setToolTipBackgroundDrawable(int drawableResId) {
		int pt = messageView.getPaddingTop();
		int pl = messageView.getPaddingLeft();
		int pr = messageView.getPaddingRight();
		int pb = messageView.getPaddingBottom();

		Drawable newBackground = getResources().getDrawable(drawableResId);
		messageView.setBackgroundDrawable(newBackground);
		messageView.setPadding(pl, pt, pr, pb);
	}

	protected void setToolTipPosition(View anchor) {
		final int anchorPosition[] = new int[2];
		final int layoutPosition[] = new int[2];
		anchor.getLocationOnScreen(anchorPosition);
		this.getLocationOnScreen(layoutPosition);

		// Both screen positions are taken so that y is the anchor's top relative to this layout.
		int y = anchorPosition[1] - layoutPosition[1];
		placeToolTip(anchor, y);
	}

	@SuppressWarnings("deprecation")
	protected final void placeToolTip(View anchor, int anchorY) {
		int anchorHeight = anchor.getMeasuredHeight();
		int y = anchorY;
		// With anchorY 200, height 40 and the offset of 20 set by displayTooltip, padding is 200 +
		// 20 + 20 = 240, so the tooltip starts at the anchor's bottom edge.
		int paddingTop = y + (anchorHeight / 2) + positionOffset;
		container.setPadding(0, paddingTop, 0, 0);
		container.setVisibility(View.VISIBLE);
	}

	public void setPositionOffset(int offset) {
		positionOffset = offset;
	}
}
