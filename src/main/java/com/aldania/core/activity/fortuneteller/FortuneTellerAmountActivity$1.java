package com.aldania.core.activity.fortuneteller;

import android.text.Editable;

import com.aldania.core.extension.AfterTextChangedWatcher;

/**
 * Flags the amount field as an error whenever the entered amount exceeds the cap. It does not
 * block the entry.
 */
public class FortuneTellerAmountActivity$1 extends AfterTextChangedWatcher
{
    public final FortuneTellerAmountActivity activity;
    public final long maxPennies;

    public FortuneTellerAmountActivity$1(FortuneTellerAmountActivity activity, long maxPennies)
    {
        this.activity = activity;
        this.maxPennies = maxPennies;
    }

    @Override
    public void afterTextChanged(Editable editable)
    {
        // An amount equal to the cap is allowed.
        boolean overLimit = activity.amountField.getPennies() > maxPennies;
        activity.amountField.setErrorState(overLimit);
    }
}
