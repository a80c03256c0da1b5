/*
 * Success callback for SSN and date-of-birth validation: saves the returned access token as
 * RegistrationV2Manager's user name. It sets isRegistering to true only when that token is
 * non-empty, so a reply without a token also ends registering.
 */
package com.aldania.core.managers;

import com.aldania.core.data.gdc.GdcResponse;
import com.aldania.core.network.gateway.registration.ValidateSSNDOBPacket;
import com.aldania.core.util.LptUtil;

public class ValidateSsnDobCallback extends DataManager.SuccessCallback {

    public ValidateSsnDobCallback(GatewayAPIManager manager) {
        manager.super();
    }

    @Override
    public boolean isSuccess(GdcResponse response) {
        ValidateSSNDOBPacket.ValidateSSNDOBResponse vdResponse = (ValidateSSNDOBPacket.ValidateSSNDOBResponse) response;
        // The name is stored even when null or empty, replacing a previous one.
        RegistrationV2Manager.getInstance().setUserName(vdResponse.accesstoken);
        if (! LptUtil.isNullOrEmpty(vdResponse.accesstoken)) {
            RegistrationV2Manager.getInstance().isRegistering = true;
        } else {
            RegistrationV2Manager.getInstance().isRegistering = false;
        }
        return true;
    }
}
