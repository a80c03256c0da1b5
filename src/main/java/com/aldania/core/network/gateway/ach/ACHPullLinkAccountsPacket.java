/*
 * Builds a gateway request that posts a linked-accounts request to the ACH linked-accounts path.
 * The request is turned into JSON with the inherited Gson instance, and the reply is parsed into a
 * linked-accounts response stored as the packet's gateway response.
 */
package com.aldania.core.network.gateway.ach;

import com.aldania.core.data.gateway.ACHPullLinkAccountsRequest;
import com.aldania.core.data.gateway.ACHPullLinkedAccountsResponse;
import com.aldania.core.managers.SessionManager;
import com.aldania.core.network.gateway.GatewayBasePacket;

public class ACHPullLinkAccountsPacket extends GatewayBasePacket {

    public ACHPullLinkAccountsPacket(ACHPullLinkAccountsRequest request) {
        super(SessionManager.instance);
        m_uri = "moneymovement/v1/ach/linked-accounts";
        setRequestString(mGson.toJson(request));
    }

    @Override
    public void setResponse(String response) {
        super.setResponse(response);

        ACHPullLinkedAccountsResponse gdcGatewayResponse = createGdcGatewayResponse(response, ACHPullLinkedAccountsResponse.class);

        setGdcResponse(gdcGatewayResponse);
    }

    @Override
    public int getHttpMethod() {
        // Uses the same method code as the cancel, schedule and link-token packets, while
        // GetACHPullLinkedAccountsPacket uses 0 against this same path.
        return 1;
    }
}
