/*
 * Queries the upgradecapability endpoint with a GET and parses the reply into
 * UpgradeCapabilityResponse, with Response filled from the HTTP status when the body omits it.
 */
package com.aldania.core.network.gateway.account;

import com.aldania.core.data.gdc.UpgradeCapabilityResponse;
import com.aldania.core.managers.SessionManager;
import com.aldania.core.network.gateway.GatewayBasePacket;

public class UpgradeCapabilityPacket extends GatewayBasePacket
{
    public UpgradeCapabilityPacket()
    {
        super(SessionManager.instance);
        m_uri = "account/v2/overdraft/upgradecapability";
    }

    @Override
    public void setResponse(String s)
    {
        super.setResponse(s);
        UpgradeCapabilityResponse response = createGdcGatewayResponse(s, UpgradeCapabilityResponse.class);
        setGdcResponse(response);
    }

    @Override
    public int getHttpMethod()
    {
        // GET
        return 0;
    }
}
