/*
 * Success callback for a sign-up registration response that accepts every response: it reads the
 * mobile-phone flag without keeping it and reports success.
 */
package com.aldania.core.managers;

import com.aldania.core.data.gdc.GdcResponse;
import com.aldania.core.data.gdc.SignUpRegistrationResponse;

public class SignupSuccess extends DataManager.SuccessCallback {
    public final RegistrationDataManager manager;

    public SignupSuccess(RegistrationDataManager manager) {
        // SuccessCallback is an inner class of DataManager, so Java requires this qualified super
        // call to bind the given manager as its enclosing instance.
        manager.super();
        this.manager = manager;
    }

    @Override
    public boolean isSuccess(GdcResponse re)
    {
        SignUpRegistrationResponse response = (SignUpRegistrationResponse)re;
        // the mobile phone flag is read but not stored
        response.IsMobilePhone.booleanValue();

        return true;
    }
}
