/*
 * Maps input views to a normal and an error tooltip message id for one ToolTipLayout, and wires
 * each input's focus listener and text watcher to show them. addTip and addErrorTip attach these
 * only the first time an input is seen, tracked in shownInputs; registerErrorTip only stores the
 * message, so it shows only on inputs that already have listeners.
 */
package com.zenlero.extension;

import android.view.View;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Set;

public final class ToolTipLayoutHelper {
	ToolTipLayout tooltipLayout;
	public HashMap<View, Integer> normalTips = new HashMap<View, Integer>();
	public HashMap<View, Integer> errorTips = new HashMap<View, Integer>();
	private Set<View> shownInputs = new HashSet<View>();

	public ToolTipLayoutHelper(ToolTipLayout toolTipLayout) {
		tooltipLayout = toolTipLayout;
	}

	public final void addTip(ZenleRoTextInput inputView, int messageRes) {
		normalTips.put(inputView, messageRes);
		ensureAttached(inputView);
	}

	public final void addErrorTip(ZenleRoTextInput inputView, int errorMessageRes) {
		errorTips.put(inputView, errorMessageRes);
		ensureAttached(inputView);
	}

	public final void registerErrorTip(ZenleRoTextInput inputView,
			int errorMessageRes) {
		errorTips.put(inputView, errorMessageRes);
	}

	public final void attachFocusListener(ZenleRoTextInput input, View.OnFocusChangeListener listener) {
		// This replaces the input's existing focus listener; pass that listener as the argument to
		// keep it being called.
		input.setOnFocusChangeListener(new ToolTipLayoutHelper$1(this, input, listener));
	}

	public final void attachTextWatcher(final ZenleRoTextInput input) {
		input.addTextWatcher(new ToolTipLayoutHelper$2(this, input));
	}

	private void ensureAttached(ZenleRoTextInput inputView) {
		if (!shownInputs.contains(inputView)) {
			shownInputs.add(inputView);
			attachFocusListener(inputView, null);
			attachTextWatcher(inputView);
		}
	}
}
