/*
 * A SpannableStringBuilder whose helpers return the builder for chaining and apply character
 * styles over exactly the text just appended, from the length before the append to the length
 * after it.
 */
package com.aldania.core.extension.span;

import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.CharacterStyle;

public final class GDSpannableStringBuilder extends SpannableStringBuilder {

    /** Default span flags for appending stylized text */
    public int spanFlags;

    public GDSpannableStringBuilder() {
        this.spanFlags = Spannable.SPAN_EXCLUSIVE_EXCLUSIVE;
    }

    @Override
    public SpannableStringBuilder append(CharSequence text) {
        super.append(text);
        return this;
    }

    public GDSpannableStringBuilder appendStyledWithFlags(String text, CharacterStyle cs, int spanFlags) {
        int start = length();
        super.append(text);
        setSpan(cs, start, length(), spanFlags);
        return this;
    }

    public GDSpannableStringBuilder appendStyled(String text, CharacterStyle... cs) {
        int start = length();
        super.append(text);
        for (CharacterStyle style : cs) {
            // Each style gets the same range and the shared spanFlags field, so changing spanFlags
            // affects only later appends; with no styles the text is appended plain.
            setSpan(style, start, length(), spanFlags);
        }
        return this;
    }

    public GDSpannableStringBuilder appendText(CharSequence text) {
        super.append(text);
        return this;
    }
}
