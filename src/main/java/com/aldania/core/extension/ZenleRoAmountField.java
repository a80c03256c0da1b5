/*
 * A text input for dollar amounts that reformats its own text after every edit: the watcher parses
 * the text to pennies, and setPennies writes it back as "$" plus the formatted amount, capped by
 * maxPennies and floored at zero. Colors and the background come from the styled attributes in
 * init, and setErrorState switches the text between the normal and error colors.
 */
package com.aldania.core.extension;

import android.content.Context;
import android.content.res.TypedArray;
import android.text.Editable;
import android.text.InputType;
import android.util.AttributeSet;

import androidx.core.content.ContextCompat;

import com.greendot.walmart.prepaid.R;
import com.aldania.core.data.Money;
import com.aldania.core.util.LptUtil;

public class ZenleRoAmountField extends ZenleRoTextInput {
    public int normalColor;
    public int errorColor;
    public int backgroundResId;
    public boolean updatingText = false;
    /**
     * Upper bound enforced by setPennies; change it through setMaxPennies.
     */
    public long maxPennies = 999999999;

    public ZenleRoAmountField(Context context, AttributeSet attrs) {
        super(context, attrs);
        if (isInEditMode()) {
            return;
        }
        // init already ran from the ZenleRoTextInput constructor (it is overridden here); a second
        // call would inflate a second label and input into this view.
    }

    private void setHint(String s) {
        setHint(s);
    }

    /**
     * Parses the displayed text, which setPennies writes with a "$" prefix, back into pennies.
     */
    public long getPennies() {
        return LptUtil.parsePennies(inputField.getText().toString());
    }

    @Override
    public void init(Context context, AttributeSet attrs) {
        super.init(context, attrs);
        TypedArray attrArray = context.obtainStyledAttributes(attrs, com.greendot.walmart.prepaid.R.styleable.ZenleRoAmountField);
        int defaultNormTextColor = ContextCompat.getColor(getContext(), R.color.zenlero_grey1);
        int defaultErrorTextColor = ContextCompat.getColor(getContext(), R.color.zenlero_warning);
        int defaultHintTextColor = ContextCompat.getColor(getContext(), R.color.zenlero_light_grey);
        int defaultLabelTextColor = ContextCompat.getColor(getContext(), R.color.primary_color);
        // Styleable attributes are read by index, so these indices must follow the order of the
        // ZenleRoAmountField styleable.
        normalColor = attrArray.getColor(2, defaultNormTextColor);
        errorColor = attrArray.getColor(1, defaultErrorTextColor);
        backgroundResId = attrArray.getResourceId(0, R.drawable.edit_text_error_holo_light);
        int labelTextColor = attrArray.getColor(3, defaultLabelTextColor);
        labelText.setTextColor(labelTextColor);
        int hintTextColor = attrArray.getColor(4, defaultHintTextColor);

        inputField.setHintTextColor(hintTextColor);
        // Recycle only after the last attribute is read; the TypedArray cannot be used afterwards.
        attrArray.recycle();

        wrapperLayout.setBackgroundResource(backgroundResId);
        // Runs after the colors are read, so the normal color rather than zero is applied at
        // start.
        setErrorState(false);
        inputField.setInputType(InputType.TYPE_CLASS_NUMBER);
        inputField.setHint("$0.00");

        AfterTextChangedWatcher textChangedWatcher = new AfterTextChangedWatcher() {
            @Override
            public void afterTextChanged(Editable s) {
                // Empty text is left alone so the field can be cleared; updatingText stops
                // re-entry while the text is rewritten.
                if (!LptUtil.isNullOrEmpty(inputField.getText().toString()) && !updatingText) {
                    updatingText = true;
                    // Detached while setPennies calls setText, which would otherwise fire this
                    // watcher again from inside itself.
                    inputField.removeTextChangedListener(this);
                    long pennies = LptUtil.parsePennies(inputField.getText().toString());
                    setPennies(pennies);
                    inputField.addTextChangedListener(this);
                    updatingText = false;
                }
            }
        };

        inputField.addTextChangedListener(textChangedWatcher);
    }

    @Override
    public void setErrorState(boolean errorState) {
        super.setErrorState(errorState);

        this.errorState = errorState;

        if (this.errorState) {
            setTextColor(errorColor);
        } else {
            setTextColor(normalColor);
        }
    }

    public void setMaxPennies(long maxPennies) {
        this.maxPennies = maxPennies;
    }

    public void setPennies(long pennies) {
        // Drops the last digit of a value that is too large, e.g. with a max of 9999, typing up to
        // 12345 leaves "1234" to parse, undoing the extra keystroke.
        if (pennies > maxPennies) {
            String pennyStr = String.valueOf(pennies);
            pennyStr = pennyStr.substring(0, pennyStr.length()-1);
            pennies = LptUtil.parsePennies(pennyStr);
        }
        // Negative values are shown as zero.
        if (pennies < 0)
            pennies = 0;
        long dollars = pennies;
        String allText = "$" + LptUtil.formatMoney(Money.fromPennies(dollars));
        inputField.setText(allText);
        // Keeps the cursor at the end so new digits append.
        inputField.setSelection(allText.length());
    }
}
