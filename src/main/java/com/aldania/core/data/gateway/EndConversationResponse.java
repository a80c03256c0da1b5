/*
 * Gateway response exposing one conversation identifier read-only. With no setter, the field is
 * filled only reflectively, for example by a deserializer.
 */
package com.aldania.core.data.gateway;

import com.aldania.core.data.gdc.GdcGatewayResponse;

public final class EndConversationResponse extends GdcGatewayResponse
{
    public final String getConversationSid()
    {
        return this.conversationSid;
    }

    private String conversationSid;
}
