/*
 * Fetches the stored registration prospect with method code 0 and parses it into
 * GetProspectResponse. The endpoint comes from an overridden getUri rather than m_uri, which this
 * class never sets.
 */
package com.aldania.core.network.gateway.registration;

import com.aldania.core.data.gateway.GetProspectResponse;

public class GetProspectPacket extends RegistrationV2BasePacket
{
    @Override
    public synchronized String getUri()
    {
        return "onboard/v1/registration/prospect";
    }

    @Override
    public synchronized int getHttpMethod()
    {
        return 0;
    }

    @Override
    public synchronized void setResponse(String responseString)
    {
        super.setResponse(responseString);

        setGdcResponse(createGdcGatewayResponse(responseString, GetProspectResponse.class));
    }
}
