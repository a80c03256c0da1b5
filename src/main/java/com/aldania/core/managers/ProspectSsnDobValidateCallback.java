/*
 * Success callback for prospect SSN and date-of-birth validation: stores the returned access token
 * as RegistrationV2Manager's user name and sets isRegistering to whether that token is non-empty.
 */
package com.aldania.core.managers;

import com.aldania.core.data.gdc.GdcResponse;
import com.aldania.core.network.gateway.registration.ValidateProspectSSNDOBPacket;
import com.aldania.core.util.LptUtil;

public class ProspectSsnDobValidateCallback extends DataManager.SuccessCallback {

    public ProspectSsnDobValidateCallback(ProspectSsnDobRequestTokenListener requestTokenListener) {
        // SuccessCallback is an inner class of DataManager, so it is bound to the outer manager
        // reached through the request-token listener.
        requestTokenListener.tokenListener.outerManager.super();
    }

    @Override
    public boolean isSuccess(GdcResponse response) {
        ValidateProspectSSNDOBPacket.ValidateProspectSSNDOBResponse vpsdResponse = (ValidateProspectSSNDOBPacket.ValidateProspectSSNDOBResponse) response;
        // The name is set even when the token is null or empty, replacing any earlier value.
        RegistrationV2Manager.getInstance().setUserName(vpsdResponse.accesstoken);
        if (! LptUtil.isNullOrEmpty(vpsdResponse.accesstoken)) {
            RegistrationV2Manager.getInstance().isRegistering = true;
        } else {
            RegistrationV2Manager.getInstance().isRegistering = false;
        }
        return true;
    }
}
