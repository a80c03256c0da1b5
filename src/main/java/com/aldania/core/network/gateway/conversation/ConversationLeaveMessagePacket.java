/*
 * Sends a message left for an agent by serializing the ConversationLeaveMessageRequest into the
 * JSON body, then parses the reply into LeaveMessageResponse and registers it with the base
 * packet.
 */
package com.aldania.core.network.gateway.conversation;

import com.aldania.core.data.gateway.ConversationLeaveMessageRequest;
import com.aldania.core.data.gateway.LeaveMessageResponse;
import com.aldania.core.managers.SessionManager;
import com.aldania.core.network.gateway.GatewayBasePacket;

public class ConversationLeaveMessagePacket extends GatewayBasePacket
{
    private LeaveMessageResponse mGdcGatewayResponse;

    public ConversationLeaveMessagePacket(ConversationLeaveMessageRequest leaveMessageRequest)
    {
        super(SessionManager.instance);

        // The body is built once here from the request object, so changes to that object after
        // construction are not sent.
        setRequestString(mGson.toJson(leaveMessageRequest));
        m_uri = "communication/leaveagentmessage";
    }

    @Override
    public void setResponse(String content)
    {
        super.setResponse(content);
        mGdcGatewayResponse = this.createGdcGatewayResponse(content, LeaveMessageResponse.class);
        setGdcResponse(mGdcGatewayResponse);
    }

    @Override
    public int getHttpMethod()
    {
        return 1;
    }
}
