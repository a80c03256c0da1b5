/*
 * Plain TextView variant of the same swap: after construction the URL spans of its initial text
 * are rebuilt as CompatURLSpan instances.
 */
package com.zenlero.extension.view;

import android.content.Context;
import android.text.style.URLSpan;
import android.util.AttributeSet;
import android.widget.TextView;

public class AutoLinkTextView extends TextView {

	public AutoLinkTextView(final Context context) {
		this(context, null);
	}

	public AutoLinkTextView(final Context context, final AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public AutoLinkTextView(final Context context, final AttributeSet attrs, final int defStyle) {
		super(context, attrs, defStyle);

		// Replace the URL spans of the text with compat spans
		final CharSequence text = getText();
		// Only the text present at construction is converted; text set later through setText keeps
		// its original spans.
		final URLSpan[] urlSpans = getUrls();
		CompatURLSpan.applyUrlSpans(text, urlSpans);
	}
}
