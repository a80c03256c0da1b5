// Stand-in for Material's TextInputLayout: a vertical layout around its edit text; the hint colour
// is applied to the EditText children.
package com.google.android.material.textfield;

import android.content.Context;
import android.content.res.ColorStateList;
import android.util.AttributeSet;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;

public class TextInputLayout extends LinearLayout {
    ColorStateList defaultHintTextColor;

    public TextInputLayout(Context context) {
        this(context, null);
    }

    public TextInputLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
    }

    public ColorStateList getDefaultHintTextColor() {
        return defaultHintTextColor;
    }

    public void setDefaultHintTextColor(ColorStateList colors) {
        defaultHintTextColor = colors;
        // Colours only EditTexts already added, as their own hints; Material instead colours the
        // layout's floating label.
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child instanceof EditText && colors != null) {
                ((EditText) child).setHintTextColor(colors);
            }
        }
    }
}
