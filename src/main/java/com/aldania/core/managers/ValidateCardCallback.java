/*
 * Success callback for card validation: stores the access token from ValidateCardResponse as
 * RegistrationV2Manager's user name.
 */
package com.aldania.core.managers;

import com.aldania.core.data.gateway.ValidateCardResponse;
import com.aldania.core.data.gdc.GdcResponse;

public class ValidateCardCallback extends DataManager.SuccessCallback {

    public ValidateCardCallback(GatewayAPIManager manager) {
        // Binds the inner SuccessCallback to the given manager.
        manager.super();
    }

    @Override
    public boolean isSuccess(GdcResponse response) {
        ValidateCardResponse ccResponse = (ValidateCardResponse) response;
        // Unlike ValidateSsnDobCallback, isRegistering is left unchanged.
        RegistrationV2Manager.getInstance().setUserName(ccResponse.accesstoken);
        return true;
    }
}
