/*
 * Sends a VerifyAddressRequest as JSON to the registration verify-address endpoint and parses the
 * reply into VerifyAddressResponse for the base packet, authenticating with the registration
 * user-name bearer header.
 */
package com.aldania.core.network.gateway.registration;

import com.aldania.core.data.gateway.VerifyAddressRequest;
import com.aldania.core.data.gateway.VerifyAddressResponse;
import com.aldania.core.managers.SessionManager;

public class RegistrationVerifyAddressPacket extends RegistrationV2BasePacket
{
    public RegistrationVerifyAddressPacket(VerifyAddressRequest requestString)
    {
        super();

        setRequestString(SessionManager.instance.gson.toJson(requestString));

        m_uri = "onboard/v1/registration/verifyaddress";
    }

    @Override
    public synchronized void setResponse(String responseString)
    {
        super.setResponse(responseString);

        setGdcResponse(createGdcGatewayResponse(responseString, VerifyAddressResponse.class));
    }
}
