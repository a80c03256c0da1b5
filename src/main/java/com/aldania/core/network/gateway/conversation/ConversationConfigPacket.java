/*
 * Reads the conversation configuration from a fixed path with no request body, and parses the
 * reply into ConversationConfigResponse for the base packet.
 */
package com.aldania.core.network.gateway.conversation;

import com.aldania.core.data.gateway.ConversationConfigResponse;
import com.aldania.core.managers.SessionManager;
import com.aldania.core.network.gateway.GatewayBasePacket;

public class ConversationConfigPacket extends GatewayBasePacket
{
    private ConversationConfigResponse mGdcGatewayResponse;

    public ConversationConfigPacket()
    {
        super(SessionManager.instance);

        m_uri = "communication/config";
    }

    @Override
    public void setResponse(String content)
    {
        super.setResponse(content);

        // The parsed object is kept in the field and also registered with the base class, so both
        // refer to the same response.
        mGdcGatewayResponse = this.createGdcGatewayResponse(content, ConversationConfigResponse.class);
        setGdcResponse(mGdcGatewayResponse);
    }

    @Override
    public int getHttpMethod()
    {
        return 0;
    }
}
