/*
 * Text watcher base that leaves only afterTextChanged to implement; onTextChanged is a fixed no-op
 * and beforeTextChanged may be overridden.
 */
package com.zenlero.extension;

import android.text.TextWatcher;

public abstract class AfterTextChangedWatcher implements TextWatcher
{
    @Override
    public final void onTextChanged(CharSequence s, int start, int before, int count)
    {
        // no op
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after)
    {
        // no op
    }
}
