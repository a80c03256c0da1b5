package com.aldania.core.network.gateway.account;

import com.aldania.core.data.gateway.LinkedDependentAccountsResponse;
import com.aldania.core.managers.SessionManager;
import com.aldania.core.network.gateway.GatewayBasePacket;

/**
 * Lists accounts linked as dependents of the current account, using the shared session.
 */
public class GetLinkedDependentAccountsPacket extends GatewayBasePacket
{
    /**
     * Instantiates a new get linked dependent accounts packet.
     */
    public GetLinkedDependentAccountsPacket()
    {
        super(SessionManager.instance);
        m_uri = "account/v2/account/linkedaccounts";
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
        LinkedDependentAccountsResponse response = createGdcGatewayResponse(s, LinkedDependentAccountsResponse.class);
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
