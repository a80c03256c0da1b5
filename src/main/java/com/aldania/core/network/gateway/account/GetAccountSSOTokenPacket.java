/*
 * Requests a single-sign-on access token with a POST; the constructor sets no request body. The
 * reply is parsed into GetSSOTokenResponse, with Response built from the HTTP status when missing.
 */
package com.aldania.core.network.gateway.account;

import com.aldania.core.data.gateway.GetSSOTokenResponse;
import com.aldania.core.managers.SessionManager;
import com.aldania.core.network.gateway.GatewayBasePacket;

public class GetAccountSSOTokenPacket extends GatewayBasePacket
{
    /**
     * Public and not final, so reassigning it changes the URI only for packets constructed
     * afterward.
     */
    public static String URI_SSO_TOKEN = "auth/v1/useragents/tokens/accesstoken-single-sign-on";

    public GetAccountSSOTokenPacket(){
        super(SessionManager.instance);
        m_uri = URI_SSO_TOKEN;
    }

    @Override
    synchronized public int getHttpMethod()
    {
        // POST
        return 1;
    }

    @Override
    synchronized public void setResponse(final String s)
    {
        super.setResponse(s);
        final GetSSOTokenResponse response = createGdcGatewayResponse(s, GetSSOTokenResponse.class);
        setGdcResponse(response);
    }


}
