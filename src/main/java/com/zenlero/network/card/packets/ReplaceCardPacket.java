/*
 * Requests a card replacement by serializing the ReplaceCardRequest to JSON for Card/Replace.
 * setResponse parses the reply as a GdcResponse, stores it and registers it with the base class.
 * getGdcResponse is overridden to return that stored object, which stays null until a response
 * arrives.
 */
package com.zenlero.network.card.packets;

import com.zenlero.data.gdc.GdcResponse;
import com.zenlero.data.gdc.ReplaceCardRequest;
import com.zenlero.managers.SessionManager;
import com.zenlero.network.packets.GdcPacket;

public class ReplaceCardPacket extends GdcPacket {

    private GdcResponse mResponse; //cached response

    public ReplaceCardPacket(SessionManager sessionManager, ReplaceCardRequest request) {
        super(sessionManager);

        mUri = "Card/Replace";

        setRequestString(mGson.toJson(request));
    }

    @Override
    public int getHttpMethod() {
        return 1;
    }

    String mUri = null;

    @Override
    public String getUri() {
        return mUri;
    }

    @Override
    public void setResponse(String response) {
        super.setResponse(response);
        mResponse = mGson.fromJson(response, GdcResponse.class);
        setGdcResponse(mResponse);
    }

    @Override
    public GdcResponse getGdcResponse() {
        return mResponse;
    }
}
