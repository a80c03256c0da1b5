/*
 * Requests a conversation user token from a fixed path without setting a body, and parses the
 * reply into ConversationTokenResponse for the base packet.
 */
package com.aldania.core.network.gateway.conversation;

import com.aldania.core.data.gateway.ConversationTokenResponse;
import com.aldania.core.managers.SessionManager;
import com.aldania.core.network.gateway.GatewayBasePacket;

public class ConversationTokenPacket extends GatewayBasePacket
{
    private ConversationTokenResponse mGdcGatewayResponse;

    public ConversationTokenPacket()
    {
        super(SessionManager.instance);
        m_uri = "communication/user/token/request";
    }

    @Override
    public void setResponse(String content)
    {
        super.setResponse(content);

        // Parsing happens only after the base class has stored the raw content.
        mGdcGatewayResponse = this.createGdcGatewayResponse(content, ConversationTokenResponse.class);
        setGdcResponse(mGdcGatewayResponse);
    }

    @Override
    public int getHttpMethod()
    {
        return 1;
    }
}
