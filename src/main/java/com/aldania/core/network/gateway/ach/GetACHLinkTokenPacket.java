/*
 * Requests an ACH link token by sending a freshly built link-token request as JSON. The reply is
 * parsed into a link-token response, which is kept both in a typed field and as the base gateway
 * response.
 */
package com.aldania.core.network.gateway.ach;

import com.aldania.core.data.gateway.GetACHLinkTokenRequest;
import com.aldania.core.data.gateway.GetACHLinkTokenResponse;
import com.aldania.core.managers.SessionManager;
import com.aldania.core.network.gateway.GatewayBasePacket;

/**
 * Packet used to get an ACH link token.
 */
public class GetACHLinkTokenPacket extends GatewayBasePacket {

    /**
     * Holds the last parsed reply, and stays null until setResponse has run.
     */
    private GetACHLinkTokenResponse mGetACHLinkTokenResponse;

    public GetACHLinkTokenPacket() {
        super(SessionManager.instance);
        m_uri = "moneymovement/v1/ach/createlinktoken";
        GetACHLinkTokenRequest request = new GetACHLinkTokenRequest();
        setRequestString(mGson.toJson(request));
    }

    public GetACHLinkTokenResponse getGetACHLinkTokenResponse() {
        return mGetACHLinkTokenResponse;
    }

    @Override
    synchronized public int getHttpMethod() {
        return 1;
    }

    /**
     * Synchronized like getHttpMethod, so the field write and the setGdcResponse call happen under
     * the packet's lock.
     */
    @Override
    synchronized public void setResponse(String response) {
        super.setResponse(response);
        mGetACHLinkTokenResponse = createGdcGatewayResponse(response, GetACHLinkTokenResponse.class);
        setGdcResponse(mGetACHLinkTokenResponse);
    }
}
