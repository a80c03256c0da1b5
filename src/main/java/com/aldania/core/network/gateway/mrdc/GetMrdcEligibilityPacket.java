/*
 * Requests mrdc eligibility from the gateway with a GET to a fixed relative URI, setting no
 * request body, and keeps the reply parsed into a GetMrdcEligibilityResponse that
 * getGdcGatewayResponse returns.
 */
package com.aldania.core.network.gateway.mrdc;

import com.aldania.core.data.gateway.GetMrdcEligibilityResponse;
import com.aldania.core.managers.SessionManager;
import com.aldania.core.network.gateway.GatewayBasePacket;

public class GetMrdcEligibilityPacket extends GatewayBasePacket
{
    /**
     * Stays null until setResponse has been called with the server reply.
     */
    private GetMrdcEligibilityResponse mGdcGatewayResponse;

    public GetMrdcEligibilityPacket()
    {
        super(SessionManager.instance);
        m_uri = "moneymovement/v1/mrdc/eligibility";
    }

    public GetMrdcEligibilityResponse getGdcGatewayResponse()
    {
        return mGdcGatewayResponse;
    }

    @Override
    public void setResponse(String response)
    {
        super.setResponse(response);
        mGdcGatewayResponse = createGdcGatewayResponse(response, GetMrdcEligibilityResponse.class);
        setGdcResponse(mGdcGatewayResponse);
    }

    @Override
    public int getHttpMethod()
    {
        // GET
        return 0;
    }
}
