/*
 * Gateway response exposing one conversation token through a getter, with no setter.
 */
package com.aldania.core.data.gateway;

import com.aldania.core.data.gdc.GdcGatewayResponse;

public final class ConversationTokenResponse extends GdcGatewayResponse {
    private String token;

    public final String getToken() {
        return token;
    }
}
