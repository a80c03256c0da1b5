package com.aldania.core.network.gateway.account;

import com.aldania.core.data.gateway.GetDisputeLinkResponse;
import com.aldania.core.managers.SessionManager;
import com.aldania.core.network.gateway.GatewayBasePacket;

/**
 * Requests the dispute link for the current account through the shared session.
 */
public class GetDisputeLinkPacket extends GatewayBasePacket
{
    /**
     * Instantiates a new get dispute link packet.
     */
    public GetDisputeLinkPacket()
    {
        super(SessionManager.instance);
        m_uri = "account/v2/account/disputelink";
    }

    /**
     * Sets response and then parses it to a java object.
     *
     * @param s the response string
     */
    @Override
    public void setResponse(String s)
    {
        super.setResponse(s);
        // An empty or invalid body gives a default response, with its code taken from the HTTP
        // status.
        GetDisputeLinkResponse response = createGdcGatewayResponse(s, GetDisputeLinkResponse.class);
        setGdcResponse(response);
    }

    /**
     * The http method get is used.
     *
     * @return the http method
     */
    @Override
    public int getHttpMethod()
    {
        // 0 selects GET here.
        return 0;
    }
}
