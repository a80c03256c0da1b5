/*
 * Fetches the account closure status with a GET and parses the reply into
 * AccountCloseStatusResponse, which has a Response built from the HTTP status when the body lacks
 * one.
 */
package com.aldania.core.network.gateway.account;

import com.aldania.core.data.gdc.AccountCloseStatusResponse;
import com.aldania.core.managers.SessionManager;
import com.aldania.core.network.gateway.GatewayBasePacket;

public class GetAccountCloseStatusPacket extends GatewayBasePacket
{
    /**
     * Uses the passed session rather than SessionManager.instance.
     */
    public GetAccountCloseStatusPacket(SessionManager session)
    {
        super(session);
        m_uri = "account/v2/account/accountclosurestatus";
    }

    @Override
    synchronized public int getHttpMethod()
    {
        // GET
        return 0;
    }

    @Override
    synchronized public void setResponse(final String s)
    {
        super.setResponse(s);

        final AccountCloseStatusResponse response = createGdcGatewayResponse(s, AccountCloseStatusResponse.class);
        setGdcResponse(response);
    }
}
