/*
 * Replaces the URL spans in the text set while the LptTextView superclass was constructed with
 * CompatURLSpan instances, using CompatURLSpan.replaceSpans.
 */
package com.aldania.core.extension.view;

import android.content.Context;
import android.util.AttributeSet;

import com.aldania.core.extension.LptTextView;

 public class AutoLinkLptTextView extends LptTextView {

    public AutoLinkLptTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        CompatURLSpan.replaceSpans(getText(), getUrls());
    }
}
