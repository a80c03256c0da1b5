/*
 * Text watcher that clears the input's error state on every edit, then shows the normal tip while
 * the text is empty and hides the tooltip otherwise, including for inputs without a normal tip.
 */
package com.zenlero.extension;

import android.text.Editable;

final class ToolTipLayoutHelper$2 extends AfterTextChangedWatcher {
	final ToolTipLayoutHelper helper;
	final ZenleRoTextInput input;

	ToolTipLayoutHelper$2(ToolTipLayoutHelper helper,
			ZenleRoTextInput input) {
		super();
		this.helper = helper;
		this.input = input;
	}

	@Override
	public final void afterTextChanged(Editable s) {
		if (input.getErrorState()) {
			input.setErrorState(false);
		}
		if (helper.normalTips.containsKey(input) && s.length() == 0) {
			helper.tooltipLayout.showTooltip(input,
					helper.normalTips.get(input).intValue());
		} else {
			helper.tooltipLayout.hide();
		}
	}
}
