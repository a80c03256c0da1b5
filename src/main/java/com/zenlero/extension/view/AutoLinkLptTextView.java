/*
 * Text view that, once constructed, replaces the URL spans in its initial text with CompatURLSpan
 * ones, which CompatURLSpan.applyUrlSpans does only on API 18 to 22 and only for spannable text.
 */
package com.zenlero.extension.view;

import android.content.Context;
import android.text.style.URLSpan;
import android.util.AttributeSet;

import com.zenlero.extension.LptTextView;

public class AutoLinkLptTextView extends LptTextView {

	public AutoLinkLptTextView(final Context context) {
		this(context, null);
	}

	public AutoLinkLptTextView(final Context context, final AttributeSet attrs) {
		super(context, attrs);

		// Replace the URL spans of the text with compat spans
		final CharSequence text = getText();
		final URLSpan[] urlSpans = getUrls();
		CompatURLSpan.applyUrlSpans(text, urlSpans);

	}
}
