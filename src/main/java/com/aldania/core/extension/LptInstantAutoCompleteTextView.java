/*
 * Adds only the two XML constructors, each of which passes its arguments straight to
 * ZenleRoAutoCompleteTextView, so all behavior comes from the parent.
 */
package com.aldania.core.extension;

import android.content.Context;
import android.util.AttributeSet;

/**
 * Search field whose suggestions filter from the first character: the instant filtering of
 * ZenleRoAutoCompleteTextView, under the name the search bars use.
 */
public class LptInstantAutoCompleteTextView extends ZenleRoAutoCompleteTextView {

    public LptInstantAutoCompleteTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public LptInstantAutoCompleteTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }
}
