/*
 * Success callback for registration sign-up: keeps the whole response and its quiz on
 * RegistrationV2Manager, and marks a login as pending only when mobile verification passed.
 */
package com.aldania.core.managers;

import com.aldania.core.data.gateway.RegistrationSignUpResponse;
import com.aldania.core.data.gdc.GdcResponse;
import com.aldania.core.data.gdc.enums.MobileVerificationStatusEnum;

public class RegistrationSignUpCallback extends DataManager.SuccessCallback  {

    public RegistrationSignUpCallback(GatewayAPIManager manager) {
        // Binds the inner SuccessCallback to the given manager.
        manager.super();
    }

    @Override
    public boolean isSuccess(GdcResponse response) {
        RegistrationSignUpResponse ccResponse = (RegistrationSignUpResponse) response;
        RegistrationV2Manager manager = RegistrationV2Manager.getInstance();
        manager.signUpResponse = ccResponse;
        manager.oowQuiz = ccResponse.oowquiz;

        // Any other status, including null, gives false; createUserWithRequest later reads this as
        // remember-device.
        manager.isLoginPending = MobileVerificationStatusEnum.Passed == ccResponse.mobileverificationstatus;
        return true;
    }
}
