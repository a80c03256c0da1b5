/*
 * Starts a conversation on a caller-given instance, not a fixed path, and parses the reply into
 * ConversationIdResponse, which holds the new conversation's identifier.
 */
package com.aldania.core.network.gateway.conversation;

import devinfo.StringUtils;

import com.aldania.core.data.gateway.ConversationIdResponse;
import com.aldania.core.managers.SessionManager;
import com.aldania.core.network.gateway.GatewayBasePacket;

public class ConversationIDPacket extends GatewayBasePacket
{
    private ConversationIdResponse mGdcGatewayResponse;

    public ConversationIDPacket(String instanceUrl)
    {
        super(SessionManager.instance);

        // The instance URL is joined directly with "/communication/conversation/start", so it
        // should not end with a slash of its own.
        m_uri = StringUtils.concat(instanceUrl, "/communication/conversation/start");
    }

    @Override
    public void setResponse(String content)
    {
        super.setResponse(content);
        mGdcGatewayResponse = this.createGdcGatewayResponse(content, ConversationIdResponse.class);
        setGdcResponse(mGdcGatewayResponse);
    }

    @Override
    public int getHttpMethod()
    {
        return 1;
    }
}
