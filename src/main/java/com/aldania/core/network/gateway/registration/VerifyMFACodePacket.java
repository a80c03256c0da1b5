/*
 * Sends an MFA code together with the registration token from the sign-up step and parses the
 * reply as a plain GdcGatewayResponse.
 */
package com.aldania.core.network.gateway.registration;

import com.aldania.core.data.gdc.GdcGatewayResponse;
import com.aldania.core.managers.RegistrationV2Manager;

public class VerifyMFACodePacket extends RegistrationV2BasePacket
{
    public VerifyMFACodePacket(Request request)
    {
        this.setRequestString(mSessionManager.gson.toJson(request));
        m_uri = "onboard/v1/registration/MFA/Verify";
    }

    @Override
    public void setResponse(String str)
    {
        super.setResponse(str);
        GdcGatewayResponse response = createGdcGatewayResponse(str,  GdcGatewayResponse.class);
        this.setGdcResponse(response);
    }

    public static class Request
    {
        public String mfacode;
        public String registrationtoken;

        public Request(String mfaCode)
        {
            mfacode = mfaCode;
            // The token is read from RegistrationV2Manager when the request is built, so
            // signUpResponse must already be set, or this line throws a NullPointerException.
            registrationtoken = RegistrationV2Manager.getInstance().signUpResponse.registrationtoken;
        }
    }
}
