package com.aldania.core.extension;

import android.text.Editable;

/*
    Clears the input's error state whenever its text changes.
 */
public class ToolTipLayoutHelper$3 extends AfterTextChangedWatcher
{
    public final ZenleRoTextInput input;
    public String lastText = null;
    public ToolTipLayoutHelper$3(ToolTipLayoutHelper owner, ZenleRoTextInput input) {
        this.input = input;
    }

    @Override
    public void afterTextChanged(Editable s) {
        // Clears the error only when the text actually changed, so repeated calls with the same
        // text keep it.
        if(lastText == null || !lastText.equals(s.toString())) {
            input.setErrorState(false);
            lastText = s.toString();
        }
    }
}
