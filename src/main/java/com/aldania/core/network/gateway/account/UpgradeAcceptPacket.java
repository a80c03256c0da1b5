/*
 * Posts to the convertprepaidtodda endpoint without setting a request body, and parses the reply
 * as a plain GdcGatewayResponse, whose Response falls back to the HTTP status when the body lacks
 * one.
 */
package com.aldania.core.network.gateway.account;

import com.aldania.core.data.gdc.GdcGatewayResponse;
import com.aldania.core.managers.SessionManager;
import com.aldania.core.network.gateway.GatewayBasePacket;

public class UpgradeAcceptPacket extends GatewayBasePacket
{
    public UpgradeAcceptPacket()
    {
        super(SessionManager.instance);
        m_uri = "account/v2/overdraft/convertprepaidtodda";
    }

    @Override
    public void setResponse(String s)
    {
        super.setResponse(s);
        GdcGatewayResponse response = createGdcGatewayResponse(s, GdcGatewayResponse.class);
        setGdcResponse(response);
    }

    @Override
    public int getHttpMethod()
    {
        // POST
        return 1;
    }
}
