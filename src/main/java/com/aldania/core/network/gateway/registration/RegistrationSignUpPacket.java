/*
 * Starts registration by stamping the build number into the caller's RegistrationSignUpRequest,
 * sending it to the signup endpoint and parsing the reply into RegistrationSignUpResponse.
 */
package com.aldania.core.network.gateway.registration;

import com.aldania.core.data.gateway.RegistrationSignUpRequest;
import com.aldania.core.data.gateway.RegistrationSignUpResponse;
import com.aldania.core.managers.SessionManager;
import com.aldania.core.platform.BuildConstants;

public class RegistrationSignUpPacket extends RegistrationV2BasePacket
{
    public RegistrationSignUpPacket(RegistrationSignUpRequest requestString)
    {
        super();
        // Set before serialization, since the JSON string is fixed once setRequestString is
        // called.
        requestString.clientversion = BuildConstants.buildNumber;
        setRequestString(SessionManager.instance.gson.toJson(requestString));

        m_uri = "onboard/v1/registration/signup";
    }

    @Override
    public void setResponse(String responseString)
    {
        super.setResponse(responseString);
        setGdcResponse(createGdcGatewayResponse(responseString, RegistrationSignUpResponse.class));
    }
}
