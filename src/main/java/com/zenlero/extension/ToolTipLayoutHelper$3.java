/*
 * Text watcher that clears the input's error state only when the text differs from the last text
 * it recorded, so rewriting identical text keeps the error; the first call always clears it.
 */
package com.zenlero.extension;

import android.text.Editable;

public final class ToolTipLayoutHelper$3 extends AfterTextChangedWatcher {
	final ToolTipLayoutHelper helper;
	final ZenleRoTextInput input;
	private String lastText = null;

	public ToolTipLayoutHelper$3(ToolTipLayoutHelper helper,
			ZenleRoTextInput input) {
		super();
		this.helper = helper;
		this.input = input;
	}

	@Override
	public final void afterTextChanged(Editable editable) {
		if ((this.lastText == null)
				|| (!this.lastText.equals(editable.toString()))) {
			input.setErrorState(false);
			this.lastText = editable.toString();
		}
	}
}
