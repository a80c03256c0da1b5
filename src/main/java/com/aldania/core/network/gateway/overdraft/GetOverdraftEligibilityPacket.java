/*
 * Builds a request with no body to the overdraft eligibility endpoint. When the reply arrives it
 * is parsed into GetOverdraftEligibilityResponse, kept as a typed copy for callers and also handed
 * to the base packet through setGdcResponse.
 */
package com.aldania.core.network.gateway.overdraft;

import com.aldania.core.data.gateway.GetOverdraftEligibilityResponse;
import com.aldania.core.managers.SessionManager;
import com.aldania.core.network.gateway.GatewayBasePacket;

public class GetOverdraftEligibilityPacket extends GatewayBasePacket
{
    //#region Constructor and Overriding Methods

    public GetOverdraftEligibilityPacket()
    {
        super(SessionManager.instance);

        m_uri = "account/v2/overdraft/eligibility";
    }

    @Override
    public int getHttpMethod()
    {
        // Method code 0, unlike the 1 returned by the opt-in and opt-out packets, which carry a
        // JSON body.
        return 0;
    }

    //#endregion

    //#region Response

    private GetOverdraftEligibilityResponse mGdcGatewayResponse;

    /**
     * Returns null until setResponse has run.
     */
    public GetOverdraftEligibilityResponse getGdcGatewayResponse()
    {
        return mGdcGatewayResponse;
    }

    @Override
    public void setResponse(String responseString)
    {
        super.setResponse(responseString);
        mGdcGatewayResponse = createGdcGatewayResponse(responseString, GetOverdraftEligibilityResponse.class);
        setGdcResponse(mGdcGatewayResponse);
    }

    //#endregion
}
