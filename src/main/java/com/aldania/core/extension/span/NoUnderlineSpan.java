/*
 * Span that turns underlining off in the paint used to draw its text.
 */
package com.aldania.core.extension.span;

import android.text.TextPaint;
import android.text.style.UnderlineSpan;

public class NoUnderlineSpan extends UnderlineSpan {
	@Override
	public void updateDrawState(TextPaint tp) {
		tp.setUnderlineText(false);
	}
}
