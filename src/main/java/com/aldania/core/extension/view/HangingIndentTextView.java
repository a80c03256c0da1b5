/*
 * Applies a hanging indent to the text set in XML. The first line of each paragraph starts at the
 * margin and every later line is shifted right by indent pixels. This is done with a
 * LeadingMarginSpan applied once, in the constructor, and only when attributes are supplied.
 */
package com.aldania.core.extension.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.LeadingMarginSpan;
import android.util.AttributeSet;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;

import com.greendot.walmart.prepaid.R;
import com.aldania.core.util.LptUtil;

public class HangingIndentTextView extends AppCompatTextView
{
    /**
     * Holds 15 until the view is built with attributes, then the resolved pixel width. Changing it
     * afterwards does not alter the span already applied.
     */
    public float indent = 15;

    public HangingIndentTextView(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public HangingIndentTextView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        if (attrs != null)
        {
            TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.HangingIndentTextView);
            if (a != null)
            {
                indent = a.getDimension(0, LptUtil.dpToPx(getContext(), indent));

                SpannableString str = new SpannableString(getText());
                // Standard(first, rest) gives the first line no offset and the remaining lines
                // indent pixels; the int cast truncates, so 31.7 becomes 31.
                LeadingMarginSpan.Standard span = new LeadingMarginSpan.Standard(0, (int)indent);
                str.setSpan(span, 0, str.length(), Spanned.SPAN_INCLUSIVE_INCLUSIVE);
                // Only the text present at construction carries the span; text set later through
                // setText has no indent.
                this.setText(str);

                a.recycle();
            }
        }

    }
}
