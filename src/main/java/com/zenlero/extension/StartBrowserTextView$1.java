/*
 * Click listener that opens the URL captured at construction through PlatformInvoker.startUrl;
 * onClick does not use the stored view reference.
 */
package com.zenlero.extension;

import android.view.View;

import com.zenlero.platform.PlatformInvoker;

final class StartBrowserTextView$1 implements View.OnClickListener {
	final StartBrowserTextView textView;
	final String url;

	StartBrowserTextView$1(StartBrowserTextView textView,
			String url) {
		this.textView = textView;
		this.url = url;
	}

	@Override
	public final void onClick(View v) {
		PlatformInvoker.startUrl(url);
	}
}
