/*
 * Span that swaps in a given Typeface for both drawing and measuring. Any bold or italic in the
 * paint's old typeface that the new one lacks is faked with fake-bold text or a skew.
 */
package com.aldania.core.extension.span;

import android.graphics.Paint;
import android.graphics.Typeface;
import android.text.TextPaint;
import android.text.style.TypefaceSpan;

/**
 * Span that applies a given Typeface, faking bold or italic where the old style had them.
 */

public class CustomTypefaceSpan extends TypefaceSpan {

	public final Typeface typeface;

	public CustomTypefaceSpan(String family, Typeface type) {
		super(family);
		typeface = type;
	}

	public static void applyTypeface(Paint ds, Typeface tf) {
		int oldStyle;

		Typeface old = ds.getTypeface();
		if (old == null) {
			oldStyle = 0;
		} else {
			oldStyle = old.getStyle();
		}

		// Keeps style bits set on the old typeface but not the new one, e.g. old BOLD|ITALIC (3),
		// new BOLD (1): 3 & ~1 = 2, so only italic is faked, by a -0.25 skew.
		int want = oldStyle & ~tf.getStyle();
		if ((want & Typeface.BOLD) != 0) {
			ds.setFakeBoldText(true);
		}
		if ((want & Typeface.ITALIC) != 0) {
			ds.setTextSkewX(-0.25f);
		}

		ds.setTypeface(tf);
	}

	@Override
	public void updateDrawState(TextPaint ds) {
		applyTypeface(ds, typeface);
	}

	@Override
	public void updateMeasureState(TextPaint paint) {
		applyTypeface(paint, typeface);
	}

}
