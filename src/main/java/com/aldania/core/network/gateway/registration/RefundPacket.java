/*
 * Sends a RefundRequest as JSON to the refund-by-PIN endpoint under the registration bearer header
 * and parses the reply into RefundResponse for the base packet.
 */
package com.aldania.core.network.gateway.registration;

import com.aldania.core.data.gateway.RefundRequest;
import com.aldania.core.data.gateway.RefundResponse;
import com.aldania.core.managers.SessionManager;

public class RefundPacket extends RegistrationV2BasePacket
{
    public RefundPacket(RefundRequest requestString)
    {
        super();

        // Serialized once here, so later edits to the request are not sent.
        setRequestString(SessionManager.instance.gson.toJson(requestString));

        m_uri = "account/v2/account/refundbypin";
    }

    @Override
    public synchronized void setResponse(String responseString)
    {
        super.setResponse(responseString);

        setGdcResponse(createGdcGatewayResponse(responseString, RefundResponse.class));
    }
}
