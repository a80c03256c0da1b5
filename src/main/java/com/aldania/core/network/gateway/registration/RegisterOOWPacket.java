/*
 * Submits a RegisterOOWRequest as JSON to the registration OOW endpoint and parses the reply into
 * RegisterCardOOWResponse, the type the card and prospect registration packets also use.
 */
package com.aldania.core.network.gateway.registration;

import com.aldania.core.data.gateway.RegisterCardOOWResponse;
import com.aldania.core.data.gateway.RegisterOOWRequest;
import com.aldania.core.managers.SessionManager;

public class RegisterOOWPacket extends RegistrationV2BasePacket
{
    public RegisterOOWPacket(RegisterOOWRequest requestString)
    {
        super();

        // Sent as given; no fingerprint or risk override is added here.
        setRequestString(SessionManager.instance.gson.toJson(requestString));

        m_uri = "onboard/v1/registration/register/oow";

    }

    @Override
    public synchronized void setResponse(String responseString)
    {
        super.setResponse(responseString);
        setGdcResponse(createGdcGatewayResponse(responseString, RegisterCardOOWResponse.class));
    }
}
