/*
 * Sets a card's standard image by sending the caller's SetStandardImageRequest as JSON. The reply
 * is parsed as a plain GdcResponse and passed to setGdcResponse without being kept in a field.
 */
package com.aldania.core.network.card.packets;

import com.aldania.core.data.gdc.GdcResponse;
import com.aldania.core.data.gdc.SetStandardImageRequest;
import com.aldania.core.managers.SessionManager;
import com.aldania.core.network.packets.GdcPacket;

public class SetStandardImagePacket extends GdcPacket {
    public String mUri = null;

    public SetStandardImagePacket(SessionManager sessionManager, SetStandardImageRequest setStandardImageRequest) {
        super(sessionManager);
        mUri = "Card/StandardImage";

        String json = mGson.toJson(setStandardImageRequest);
        setRequestString(json);
    }

    @Override
    public int getHttpMethod() {
        return 1;
    }

    @Override
    public String getUri() {
        return mUri;
    }

    @Override
    public void setResponse(String response) {
        super.setResponse(response);

        GdcResponse res = mGson.fromJson(response, GdcResponse.class);
        setGdcResponse(res);
    }

    /**
     * Among the packets shown, this is the only one that overrides isUserMethodPacket.
     */
    @Override
    public boolean isUserMethodPacket() {
        return false;
    }
}
