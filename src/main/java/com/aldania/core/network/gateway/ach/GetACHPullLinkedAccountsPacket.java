/*
 * Reads the linked ACH accounts from the same path that the link-accounts packet posts to, but
 * with method code 0 and no request body set in the constructor. The parsed reply is cached in a
 * field for the typed getter and also passed to the base class.
 */
package com.aldania.core.network.gateway.ach;

import com.aldania.core.data.gateway.ACHPullLinkedAccountsResponse;
import com.aldania.core.managers.SessionManager;
import com.aldania.core.network.gateway.GatewayBasePacket;

public class GetACHPullLinkedAccountsPacket extends GatewayBasePacket {

    private ACHPullLinkedAccountsResponse mGdcGatewayResponse;

    public GetACHPullLinkedAccountsPacket() {
        super(SessionManager.instance);

        m_uri = "moneymovement/v1/ach/linked-accounts";
    }

    @Override
    public void setResponse(String response) {
        super.setResponse(response);

        mGdcGatewayResponse = createGdcGatewayResponse(response, ACHPullLinkedAccountsResponse.class);
        setGdcResponse(mGdcGatewayResponse);
    }

    /**
     * Returns null until setResponse has run.
     */
    public ACHPullLinkedAccountsResponse getGdcGatewayResponse() {
        return mGdcGatewayResponse;
    }

    @Override
    public int getHttpMethod() {
        return 0;
    }
}
