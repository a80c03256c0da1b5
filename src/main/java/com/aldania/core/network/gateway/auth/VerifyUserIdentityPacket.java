/*
 * Sends SSN and CVV values to the ssncvv token verify endpoint and parses the reply as a plain
 * GdcGatewayResponse, which is registered with the base class.
 */
package com.aldania.core.network.gateway.auth;

import com.aldania.core.data.gateway.VerifyUserIdentityRequest;
import com.aldania.core.data.gdc.GdcGatewayResponse;
import com.aldania.core.managers.SessionManager;
import com.aldania.core.network.gateway.GatewayBasePacket;

public class VerifyUserIdentityPacket extends GatewayBasePacket
{
    public static String URI_VERIFY_USER = "auth/v1/profile/tokens/verify/ssncvv";

    public VerifyUserIdentityPacket(String ssn, String cvv)
    {
        super(SessionManager.instance);

        m_uri = URI_VERIFY_USER;

        VerifyUserIdentityRequest request = new VerifyUserIdentityRequest(ssn, cvv);
        // Serializes with the base class's mGson rather than reading SessionManager.instance.gson
        // directly.
        setRequestString(mGson.toJson(request));
    }

    @Override
    public void setResponse(String response)
    {
        super.setResponse(response);

        GdcGatewayResponse gatewayResponse = createGdcGatewayResponse(response, GdcGatewayResponse.class);
        setGdcResponse(gatewayResponse);
    }

    /**
     * Uses HTTP method code 1, as the send-code packets do.
     */
    @Override
    public int getHttpMethod()
    {
        return 1;
    }
}
