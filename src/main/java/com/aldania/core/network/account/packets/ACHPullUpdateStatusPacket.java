/*
 * Sends an ACH linked-account status update through the gateway. The constructor serializes the
 * given request to JSON and fixes the endpoint, and setResponse later turns the reply into a
 * GdcGatewayResponse through the gateway base class's helper.
 */
package com.aldania.core.network.account.packets;

import com.aldania.core.data.gateway.ACHPullUpdateStatusRequest;
import com.aldania.core.data.gdc.GdcGatewayResponse;
import com.aldania.core.managers.SessionManager;
import com.aldania.core.network.gateway.GatewayBasePacket;

public class ACHPullUpdateStatusPacket extends GatewayBasePacket
{
    public ACHPullUpdateStatusPacket(SessionManager manager, ACHPullUpdateStatusRequest achPullUpdateStatusRequest)
    {
        super(manager);
        m_uri = "moneymovement/v1/ach/linked-account/status";
        setRequestString(mGson.toJson(achPullUpdateStatusRequest));
    }

    @Override
    public int getHttpMethod()
    {
        // Returns method code 1, the same code every packet in this document uses when it carries
        // a JSON request body.
        return 1;
    }

    @Override
    public void setResponse(String responseString)
    {
        super.setResponse(responseString);
        setGdcResponse(createGdcGatewayResponse(responseString, GdcGatewayResponse.class));
    }
}
