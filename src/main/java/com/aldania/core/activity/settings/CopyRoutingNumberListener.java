/*
 * Copies the displayed routing number to the clipboard on a long press and confirms with a short
 * toast. Returning true consumes the long press, so no ordinary click follows it.
 */
package com.aldania.core.activity.settings;

import android.content.Context;
import android.text.ClipboardManager;
import android.view.View;
import android.widget.Toast;

final class CopyRoutingNumberListener implements View.OnLongClickListener {
	final SettingsHomeActivity activity;

	CopyRoutingNumberListener(final SettingsHomeActivity activity) {
		this.activity = activity;
	}

	/**
	 * The android.text ClipboardManager is deprecated, and this suppression covers its setText
	 * call.
	 */
	@SuppressWarnings("deprecation")
	@Override
	public final boolean onLongClick(final View v) {
		((ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE)).setText(activity.routingNumberView.getText());

		Toast.makeText(activity, "Routing Number Copied to Clipboard", Toast.LENGTH_SHORT).show();

		return true;
	}
}
