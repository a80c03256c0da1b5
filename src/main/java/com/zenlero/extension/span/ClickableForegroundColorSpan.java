/*
 * Clickable span that draws its text in one fixed colour. It is always underlined, since
 * underlined is set true and never changed here, and it passes each click to the given listener.
 */
package com.zenlero.extension.span;

import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.view.View;

/**
 * A Span that allows Clicks
 * and lets you color the text.
 */
public final class ClickableForegroundColorSpan extends ClickableSpan {

	private final int color;
    private final View.OnClickListener clickListener;
    private boolean underlined;

    public ClickableForegroundColorSpan(int color, View.OnClickListener clickListener) {
		super();
        this.color = color;
        this.clickListener = clickListener;
        this.underlined = true;
	}

	@Override
	public void updateDrawState(TextPaint ds) {
		ds.setColor(color);
        ds.setUnderlineText(underlined);
	}

    @Override
    public void onClick(View v) {
        // clickListener must not be null, or this throws.
        clickListener.onClick(v);
    }
}
