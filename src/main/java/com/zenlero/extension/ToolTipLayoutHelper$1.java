/*
 * Focus listener for one input. On gaining focus it shows the error tip when the input is in error
 * state and has one, otherwise the normal tip only while the text is empty; every other case hides
 * the tooltip. On losing focus it hides the tooltip only when its anchor has this input's id. The
 * chained listener, if given, is called afterwards either way.
 */
package com.zenlero.extension;

import android.view.View;

final class ToolTipLayoutHelper$1 implements View.OnFocusChangeListener {
	final ToolTipLayoutHelper helper;
	final ZenleRoTextInput input;
	final View.OnFocusChangeListener listener;

	ToolTipLayoutHelper$1(ToolTipLayoutHelper helper,
			ZenleRoTextInput input,
			View.OnFocusChangeListener listener) {
		this.helper = helper;
		this.input = input;
		this.listener = listener;
	}

	@Override
	public final void onFocusChange(View view, boolean hasFocus) {
		if (hasFocus) {
			if (!input.getErrorState()) {
				if (helper.normalTips.containsKey(input)) {
					if (input.getText().length() == 0) {
						helper.tooltipLayout.showTooltip(input,
								helper.normalTips.get(input).intValue());
					} else {
						helper.tooltipLayout.hide();
					}
				} else {
					helper.tooltipLayout.hide();
				}
			} else {

				if (helper.errorTips.containsKey(input)) {
					helper.tooltipLayout.showErrorTooltip(input,
							helper.errorTips.get(input).intValue());
				} else {
					helper.tooltipLayout.hide();
				}
			}
		} else {

			View assignedView = helper.tooltipLayout.getAssignedView();
			if (assignedView != null) {

				if (assignedView.getId() == input.getId()) {
					helper.tooltipLayout.hide();
				}
			}
		}
		if (listener != null) {
			listener.onFocusChange(view, hasFocus);
		}
	}
}
