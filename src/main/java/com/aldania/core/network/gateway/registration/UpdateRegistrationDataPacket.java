/*
 * Sends a customer registration update as JSON, parses any reply body into a plain
 * GdcGatewayResponse, and tells the base packet that an empty reply is allowed.
 */
package com.aldania.core.network.gateway.registration;

import com.aldania.core.data.gateway.RegisterCardRequest;
import com.aldania.core.data.gdc.GdcGatewayResponse;
import com.aldania.core.managers.SessionManager;

public class UpdateRegistrationDataPacket extends RegistrationV2BasePacket
{
    public UpdateRegistrationDataPacket(RegisterCardRequest registerCardRequest)
    {
        // The request is serialized once here, so later changes to registerCardRequest are not
        // sent.
        this.setRequestString(SessionManager.instance.gson.toJson(registerCardRequest));
        m_uri = "onboard/v1/registration/customer";
    }

    @Override
    public synchronized int getHttpMethod()
    {
        return 2;
    }

    @Override
    public synchronized void setResponse(String str)
    {
        // The base class gets the raw body first; the parsed form is then stored through
        // setGdcResponse.
        super.setResponse(str);
        GdcGatewayResponse response = createGdcGatewayResponse(str,  GdcGatewayResponse.class);
        this.setGdcResponse(response);
    }

    @Override
    public boolean allowEmptyResponse()
    {
        // Reports to the base packet that an empty reply body is acceptable for this call.
        return true;
    }
}
