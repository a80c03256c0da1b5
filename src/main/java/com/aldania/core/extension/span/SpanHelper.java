package com.aldania.core.extension.span;

import android.text.SpannableString;
import android.text.style.CharacterStyle;

import androidx.annotation.NonNull;

/**
* Helper for working with spans.
*/

public class SpanHelper {

	/**
	 * Replaces oldSpan with newSpan, keeping its range and flags.
	 */
	public static <O extends CharacterStyle, T extends CharacterStyle> void replaceSpan(@NonNull SpannableString sb, @NonNull O oldSpan, @NonNull T newSpan) {
		// oldSpan must be attached to sb. Range and flags are read before removal, because
		// afterwards they are gone.
		int start = sb.getSpanStart(oldSpan);
		int end = sb.getSpanEnd(oldSpan);
		int flags = sb.getSpanFlags(oldSpan);
		sb.removeSpan(oldSpan);
		sb.setSpan(newSpan, start, end, flags);
	}

}
