/*
 * Clears the code field's error state and hides its tooltip whenever the text changes, so an error
 * shown by the Done check goes away on the next edit.
 */
package com.zenlero.activity.payment;

import android.text.Editable;

import com.zenlero.extension.AfterTextChangedWatcher;

final class P2PHighRiskVerifyPhoneCodeActivity$InputTextWatcher extends AfterTextChangedWatcher {
    final P2PHighRiskVerifyPhoneCodeActivity activity;

    private P2PHighRiskVerifyPhoneCodeActivity$InputTextWatcher(P2PHighRiskVerifyPhoneCodeActivity activity) {
        super();
        this.activity = activity;
    }

    /**
     * The byte argument is ignored; this constructor only gives the activity a non-private way to
     * reach the private one.
     */
    P2PHighRiskVerifyPhoneCodeActivity$InputTextWatcher(P2PHighRiskVerifyPhoneCodeActivity activity, byte unused) {
        this(activity);
    }

    @Override
    public final void afterTextChanged(Editable s) {
        activity.codeInput.setErrorState(false);
        activity.toolTipLayout.hide();
    }
}
