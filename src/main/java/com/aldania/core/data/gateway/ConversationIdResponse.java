/*
 * Gateway response exposing one conversation SID through a getter; it has no setter, and the value
 * may be null.
 */
package com.aldania.core.data.gateway;

import com.aldania.core.data.gdc.GdcGatewayResponse;

public final class ConversationIdResponse extends GdcGatewayResponse {
    private String conversationSid;

    public final String getConversationSid() {
        return conversationSid;
    }
}
