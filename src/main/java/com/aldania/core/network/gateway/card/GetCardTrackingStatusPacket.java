/*
 * Fetches card tracking status from a fixed account path on the shared SessionManager without a
 * request body, and parses the reply into GetCardTrackingStatusResponse.
 */
package com.aldania.core.network.gateway.card;

import com.aldania.core.data.gateway.GetCardTrackingStatusResponse;
import com.aldania.core.managers.SessionManager;
import com.aldania.core.network.gateway.GatewayBasePacket;

public class GetCardTrackingStatusPacket extends GatewayBasePacket
{
    private GetCardTrackingStatusResponse mGdcGatewayResponse;

    public GetCardTrackingStatusPacket()
    {
        super(SessionManager.instance);
        m_uri = "account/v1/account/card/tracking/0";
    }

    @Override
    public void setResponse(String content)
    {
        // The base class gets the raw text first; the typed object is then parsed from the same
        // string and handed back through setGdcResponse.
        super.setResponse(content);
        mGdcGatewayResponse = this.createGdcGatewayResponse(content, GetCardTrackingStatusResponse.class);
        setGdcResponse(mGdcGatewayResponse);
    }

    @Override
    public int getHttpMethod()
    {
        return 0;
    }
}
