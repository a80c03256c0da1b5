/*
 * Gateway request that sends a card reference and keeps the parsed reply. The constructor turns an
 * UjetRequest into JSON with the inherited Gson, stores it as the request string and sets the URI.
 * Later, setResponse parses the raw reply into AccountUjetTokenResponse, keeps it in
 * mGdcGatewayResponse and passes it to the base class.
 */
package com.aldania.core.network.account.packets;

import com.aldania.core.data.gateway.AccountUjetTokenResponse;
import com.aldania.core.managers.SessionManager;
import com.aldania.core.network.gateway.GatewayBasePacket;

public class GetUjetTokenPacket extends GatewayBasePacket {

    public AccountUjetTokenResponse mGdcGatewayResponse;

    public GetUjetTokenPacket(String cardReference) {
        super(SessionManager.instance);
        UjetRequest body = new UjetRequest(cardReference);
        setRequestString(mGson.toJson(body));
        m_uri = "auth/v1/ujet/createtoken";
    }

    public AccountUjetTokenResponse getGdcGatewayResponse() {
        return mGdcGatewayResponse;
    }
    @Override
    public void setResponse(String response) {
        super.setResponse(response);
        // The field is assigned inside the call, so getGdcGatewayResponse returns null until
        // setResponse has run.
        setGdcResponse(mGdcGatewayResponse = createGdcGatewayResponse(response, AccountUjetTokenResponse.class));
    }

    @Override
    public int getHttpMethod() {
        // Returns 1, the same value as AccountMigrationStatusPacket, the other packet here that
        // sets a request body.
        return 1;
    }

    public static class UjetRequest {
        public String cardreference;
        public UjetRequest(String cardreference){
            this.cardreference = cardreference;
        }
    }
}
