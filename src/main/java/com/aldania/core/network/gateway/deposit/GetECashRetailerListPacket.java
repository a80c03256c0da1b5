/*
 * Loads the list of eCash retailers from a fixed path with no request body, and parses the reply
 * into ECashRetailersResponse for the base packet.
 */
package com.aldania.core.network.gateway.deposit;

import com.aldania.core.data.gateway.ECashRetailersResponse;
import com.aldania.core.managers.SessionManager;
import com.aldania.core.network.gateway.GatewayBasePacket;

public class GetECashRetailerListPacket extends GatewayBasePacket
{
    private ECashRetailersResponse mGdcGatewayResponse;

    public GetECashRetailerListPacket()
    {
        super(SessionManager.instance);

        m_uri = "moneymovement/v1/eCash/retailers";
    }

    @Override
    public void setResponse(String content)
    {
        super.setResponse(content);
        // The typed response is parsed from the same content string that the base class has just
        // received.
        mGdcGatewayResponse = this.createGdcGatewayResponse(content, ECashRetailersResponse.class);
        setGdcResponse(mGdcGatewayResponse);
    }

    @Override
    public int getHttpMethod()
    {
        return 0;
    }
}
