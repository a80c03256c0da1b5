/*
 * Sends the caller's UpdateOptOutRequest, serialized with the base packet's Gson instance, to the
 * overdraft opt-out endpoint, and parses the reply into ACHPullLinkedAccountsResponse before
 * registering it with the base packet.
 */
package com.aldania.core.network.gateway.overdraft;

import com.aldania.core.data.gateway.ACHPullLinkedAccountsResponse;
import com.aldania.core.data.gateway.UpdateOptOutRequest;
import com.aldania.core.managers.SessionManager;
import com.aldania.core.network.gateway.GatewayBasePacket;

public class OverdraftOptOutPacket extends GatewayBasePacket
{
    //#region Constructor and Overriding Methods

    public OverdraftOptOutPacket(UpdateOptOutRequest request)
    {
        super(SessionManager.instance);

        // The request is serialized once here, so later changes to the request object are not
        // sent.
        setRequestString(mGson.toJson(request));

        m_uri = "account/v2/overdraft/optout";
    }

    @Override
    public int getHttpMethod()
    {
        return 1;
    }

    //#endregion

    //#region Response

    @Override
    public void setResponse(String responseString)
    {
        super.setResponse(responseString);
        setGdcResponse(createGdcGatewayResponse(responseString, ACHPullLinkedAccountsResponse.class));
    }

    //#endregion
}
