/*
 * A compound input made of a label and an EditText inside a padded content layout. Everything is
 * configured from LoginInputWithShadow XML attributes, which are read by index. Only attributes
 * that are present or valid change the inflated defaults. The inner field is exposed so callers
 * can read and edit the text.
 */
package com.aldania.core.extension;

import android.content.Context;
import android.content.res.TypedArray;
import android.text.InputFilter;
import android.text.TextUtils;
import android.text.method.DigitsKeyListener;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.flurry.sdk.ei;
import com.greendot.walmart.prepaid.R;
import com.aldania.core.R$styleable;

public class LoginInputWithShadow extends FrameLayout {
    public EditText editText;

    public LoginInputWithShadow(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        // Inflating with this view as root attaches the layout directly under the FrameLayout.
        View view = LayoutInflater.from(context).inflate(R.layout.layout_login_input_with_shadow, this);
        editText = view.findViewById(R.id.edit__login_input_with_shadow);
        TextView labelTextView = view.findViewById(R.id.text_login_input_with_shadow_label);
        LinearLayout layoutContent = view.findViewById(R.id.layout_login_input_content);

        // Without attributes, the inflated layout's own label, hint, type and padding stay as they
        // are.
        if (attrs != null) {
            TypedArray typedArray = this.getContext().obtainStyledAttributes(attrs, R$styleable.LoginInputWithShadow);
            boolean isLabelShow = typedArray.getBoolean(9, false);
            String label = typedArray.getString(7);
            // The label appears only when the flag at index 9 is true and the text at index 7 is
            // non-empty; otherwise it is removed from the layout.
            if (isLabelShow && label != null && !label.isEmpty()) {
                labelTextView.setVisibility(VISIBLE);
                labelTextView.setText(label);
            } else {
                labelTextView.setVisibility(GONE);
            }

            int maxLength = typedArray.getInt(8, -1);
            // The default of -1, or any non-positive value, adds no limit. A positive value
            // replaces the field's filters with a single length filter.
            if (maxLength > 0) {
                InputFilter.LengthFilter lengthFilter = new InputFilter.LengthFilter(maxLength);
                editText.setFilters(new InputFilter[]{lengthFilter});
            }

            String hint = typedArray.getString(1);
            if (hint != null) {
                editText.setHint(hint);
            }

            // An unset input type keeps the inflated field's type.
            if (typedArray.hasValue(6)) {
                int inputType = typedArray.getInt(6, 0);
                editText.setInputType(inputType);
            }

            String digits = typedArray.getString(0);
            if (!TextUtils.isEmpty(digits)) {
                // A non-empty digits string restricts typing to exactly those characters.
                editText.setKeyListener(DigitsKeyListener.getInstance(digits));
            }

            // Unset spacing falls back to ei.m applied to 12 (for the sides) or 8 (for top and
            // bottom). Values are truncated to int. lineSpace becomes the left padding.
            int lineSpace = (int) typedArray.getDimension(3, ei.m(getContext(), 12.0F));
            int rightSpace = (int) typedArray.getDimension(4, ei.m(getContext(), 12.0F));
            int paddingBottom = (int) typedArray.getDimension(2, ei.m(getContext(), 8.0F));
            int paddingTop = (int) typedArray.getDimension(5, ei.m(getContext(), 8.0F));
            layoutContent.setPadding(lineSpace, paddingTop, rightSpace, paddingBottom);

            // Recycled only after every attribute has been read.
            typedArray.recycle();
        }
    }

    public EditText getOriginEditText() {
        return editText;
    }
}
