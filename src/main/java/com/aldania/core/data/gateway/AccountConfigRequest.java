/*
 * Gateway packet that requests the app configuration from a fixed URI, bound to the shared
 * SessionManager instance. setResponse first runs the base class handling on the raw reply. It
 * then parses the same string into an AccountConfigResponse and stores that typed result.
 */
package com.aldania.core.data.gateway;

import com.aldania.core.managers.SessionManager;
import com.aldania.core.network.gateway.GatewayBasePacket;

/**
 * {@link  AccountConfigResponse} request pojo class
 */
public class AccountConfigRequest extends GatewayBasePacket {
    public AccountConfigRequest() {
        super(SessionManager.instance);
        m_uri = "onboard/v1/app/config";
    }

    @Override
    public int getHttpMethod() {
        // The base class interprets this method code.
        return 0;
    }

    @Override
    public void setResponse(String responseString)
    {
        super.setResponse(responseString);
        AccountConfigResponse response = createGdcGatewayResponse(responseString, AccountConfigResponse.class);
        setGdcResponse(response);
    }
}
