/*
 * Ends a conversation by posting the caller's EndConversationRequest as JSON, then parses the
 * reply into EndConversationResponse and registers it with the base packet.
 */
package com.aldania.core.network.gateway.conversation;

import com.aldania.core.data.gateway.EndConversationRequest;
import com.aldania.core.data.gateway.EndConversationResponse;
import com.aldania.core.managers.SessionManager;
import com.aldania.core.network.gateway.GatewayBasePacket;

public class ConversationEndPacket extends GatewayBasePacket
{
    private EndConversationResponse mGdcGatewayResponse;

    public ConversationEndPacket(EndConversationRequest request)
    {
        super(SessionManager.instance);

        // The request is serialized with the base class's Gson instance, so the body reflects the
        // request's fields at construction time.
        setRequestString(mGson.toJson(request));
        m_uri = "communication/conversation/end";
    }

    @Override
    public void setResponse(String content)
    {
        super.setResponse(content);
        mGdcGatewayResponse = this.createGdcGatewayResponse(content, EndConversationResponse.class);
        setGdcResponse(mGdcGatewayResponse);
    }

    @Override
    public int getHttpMethod()
    {
        // Returns 1, the same code that every packet here which sets a request body returns.
        return 1;
    }
}
