package com.zenlero.extension;

import android.text.TextWatcher;

/**
 * TextWatcher base where subclasses only implement afterTextChanged.
 */
public abstract class AfterTextChangedWatcher implements TextWatcher
{
    @Override
    public final void onTextChanged(CharSequence arg0, int arg1, int arg2, int arg3)
    {
        // no op
    }

    @Override
    public void beforeTextChanged(CharSequence arg0, int arg1, int arg2, int arg3)
    {
        // no op
    }
}
