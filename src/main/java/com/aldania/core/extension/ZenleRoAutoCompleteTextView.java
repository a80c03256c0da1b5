package com.aldania.core.extension;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.AutoCompleteTextView;

public class ZenleRoAutoCompleteTextView extends AutoCompleteTextView {

    public ZenleRoAutoCompleteTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ZenleRoAutoCompleteTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * Always allows filtering, whatever the length of the typed text.
     */
    @Override
    public boolean enoughToFilter() {
        return true;
    }

    // Filters with an empty constraint and shows the whole drop-down.
    public void showAllSuggestions() {
        // An empty constraint is meant to match every entry, so the full list is shown.
        super.performFiltering("", 0);
        showDropDown();
    }
}
