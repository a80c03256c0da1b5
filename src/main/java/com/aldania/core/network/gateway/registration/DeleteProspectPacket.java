/*
 * Sends a prospect delete request with no body and accepts an empty reply, which is parsed as a
 * plain GdcGatewayResponse.
 */
package com.aldania.core.network.gateway.registration;

import com.aldania.core.data.gdc.GdcGatewayResponse;

public class DeleteProspectPacket extends RegistrationV2BasePacket
{
    public DeleteProspectPacket()
    {
        // The base constructor runs implicitly first, so the bearer header is already set here.
        m_uri = "onboard/v1/registration/prospect/delete";
    }

    @Override
    public synchronized int getHttpMethod()
    {
        return 1;
    }

    @Override
    public void setResponse(String responseString)
    {
        super.setResponse(responseString);

        setGdcResponse(createGdcGatewayResponse(responseString, GdcGatewayResponse.class));
    }

    @Override
    public boolean allowEmptyResponse()
    {
        return true;
    }
}
