/*
 * Two-option toggle: the constructor inflates item_toggle_view into this layout, reads the
 * colours, labels and two background resources from attributes, then makes each label's click call
 * setupChoice for its side and starts with the left side selected. setupChoice keeps the selection
 * in selectedLeft, recolours both labels and swaps the container background, and getSelectedLeft
 * reports the current side.
 */
package com.zenlero.extension.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;

import com.app.resources.IdRes;
import com.app.resources.LayoutIds;
import com.app.resources.Styleables;
import com.zenlero.extension.LptTextView;

public class ZenleRoToggleView extends RelativeLayout {

	public ZenleRoToggleView(final Context context) {
		this(context, null);
	}

	public ZenleRoToggleView(final Context context, final AttributeSet attr) {
		this(context, attr, 0);
	}

	public ZenleRoToggleView(final Context context, final AttributeSet attr, final int defStyle) {
		super(context, attr, defStyle);

		final String leftText;
		final String rightText;

		// Apply the layout to this view
		final LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		final RelativeLayout rootView = (RelativeLayout) inflater.inflate(LayoutIds.item_toggle_view, this, true);

		final TypedArray ta = context.obtainStyledAttributes(attr, Styleables.ZenleRoToggleView, 0, 0);
		try {
			// A missing colour reads as 0, which is fully transparent.
			selectedColor = ta.getColor(Styleables.ZenleRoToggleView_selectedColor, 0);
			unselectedColor = ta.getColor(Styleables.ZenleRoToggleView_unselectedColor, 0);
			leftText = ta.getString(Styleables.ZenleRoToggleView_leftText);
			rightText = ta.getString(Styleables.ZenleRoToggleView_rightText);

			// -1 marks an absent background; setSelectedBackground needs both.
			leftBackgroundRes = ta.getResourceId(Styleables.ZenleRoToggleView_selectLeftBackground, -1);
			rightBackgroundRes = ta.getResourceId(Styleables.ZenleRoToggleView_selectRightBackground, -1);

		}

		finally {
			ta.recycle();
		}

		// The inflated layout must hold toggle_container and LptTextViews toggle_left and
		// toggle_right.
		container = rootView.findViewById(IdRes.toggle_container);
		leftView = (LptTextView) rootView.findViewById(IdRes.toggle_left);
		rightView = (LptTextView) rootView.findViewById(IdRes.toggle_right);

		// A missing label keeps whatever text the layout gives that side.
		if (leftText != null) {
			leftView.setText(leftText);
		}

		if (rightText != null) {
			rightView.setText(rightText);
		}
		leftView.setOnClickListener(new View.OnClickListener() {
			final ZenleRoToggleView toggleView = ZenleRoToggleView.this;

			@Override
			public final void onClick(final View v) {
				toggleView.setupChoice(true);
			}
		});
		rightView.setOnClickListener(new View.OnClickListener() {
			final ZenleRoToggleView toggleView = ZenleRoToggleView.this;

			@Override
			public final void onClick(final View v) {
				toggleView.setupChoice(false);
			}
		});

		// Imitate a click on the left side.
		setupChoice(true);
	}

	private LptTextView leftView;
	private LptTextView rightView;
	private int selectedColor;
	private int unselectedColor;
	private View container;

	/**
	 * Starts false, so the constructor's setupChoice(true) differs from it and applies colours and
	 * background; an initial setupChoice(false) would change nothing.
	 */
	private boolean selectedLeft;

	private int leftBackgroundRes = -1;
	private int rightBackgroundRes = -1;

	/**
	 * Does nothing when the side is already selected, so repeated clicks are cheap; nothing
	 * outside is notified, callers read getSelectedLeft.
	 */
	final void setupChoice(final boolean left) {
		if (selectedLeft != left) {
			selectedLeft = left;

			// set the text colors of both sides
			if (selectedLeft) {
				leftView.setTextColor(selectedColor);
				rightView.setTextColor(unselectedColor);
			}
			else {
				leftView.setTextColor(unselectedColor);
				rightView.setTextColor(selectedColor);
			}

			// Change the background only at this point.
			setSelectedBackground(selectedLeft);

		}
	}

	private void setSelectedBackground(final boolean left) {
		// If only one of the two backgrounds is set, the container background is never changed.
		if (leftBackgroundRes == -1 || rightBackgroundRes == -1) {
			return;
		}

		int res = left ? leftBackgroundRes : rightBackgroundRes;
		container.setBackgroundResource(res);
	}

	/**
	 * True right after construction.
	 */
	public boolean getSelectedLeft() {
		return selectedLeft;
	}
}
