/*
 * Sets a standard card image by sending the SetStandardImageRequest as JSON to Card/StandardImage.
 * The reply is parsed as a plain GdcResponse and handed only to the base class.
 */
package com.zenlero.network.card.packets;

import com.zenlero.data.gdc.GdcResponse;
import com.zenlero.data.gdc.SetStandardImageRequest;
import com.zenlero.managers.SessionManager;
import com.zenlero.network.packets.GdcPacket;

public class SetStandardImagePacket extends GdcPacket {

    String mUri = null;

    public SetStandardImagePacket(SessionManager sessionManager, SetStandardImageRequest request) {
        super(sessionManager);

        mUri = "Card/StandardImage";

        setRequestString(mGson.toJson(request));
    }

    @Override
    public int getHttpMethod() {
        return 1;
    }

    @Override
    public String getUri() {
        return mUri;
    }

    /**
     * Reports false; among the packets shown, only this one overrides isUserMethodPacket.
     */
    @Override
    public boolean isUserMethodPacket() {
        return false;
    }

    @Override
    public void setResponse(String response) {
        super.setResponse(response);
        GdcResponse r = mGson.fromJson(response, GdcResponse.class);
        setGdcResponse(r);
    }
}
