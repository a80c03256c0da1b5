/*
 * Requests a card replacement by sending the caller's ReplaceCardRequest as JSON. The reply is
 * parsed as a plain GdcResponse and returned by getGdcResponse.
 */
package com.aldania.core.network.card.packets;

import com.aldania.core.data.gdc.GdcResponse;
import com.aldania.core.data.gdc.ReplaceCardRequest;
import com.aldania.core.managers.SessionManager;
import com.aldania.core.network.packets.GdcPacket;

public class ReplaceCardPacket extends GdcPacket {
    public String mUri = null;

    public ReplaceCardPacket(SessionManager sessionManager, ReplaceCardRequest replaceCardRequest) {
        super(sessionManager);
        mUri = "Card/Replace";

        // Serialized as given; unlike activation, no field is encrypted first.
        String json = mGson.toJson(replaceCardRequest);
        setRequestString(json);
    }

    @Override
    public int getHttpMethod() {
        return 1;
    }

    private GdcResponse mResponse;

    /**
     * Null until setResponse has run.
     */
    @Override
    public GdcResponse getGdcResponse() {
        return mResponse;
    }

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
}
