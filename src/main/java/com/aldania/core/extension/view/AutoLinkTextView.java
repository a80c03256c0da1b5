/*
 * A TextView that, once the base constructor has applied its XML text and link attributes, hands
 * that text and the URLSpans returned by getUrls to CompatURLSpan.replaceSpans.
 */
package com.aldania.core.extension.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

public class AutoLinkTextView extends TextView {
    public AutoLinkTextView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public AutoLinkTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        CompatURLSpan.replaceSpans(getText(), getUrls());
    }
}
