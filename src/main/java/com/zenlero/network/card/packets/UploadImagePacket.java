/*
 * Uploads a card image from a local file. Instead of a JSON string, the constructor gives the base
 * class the file path through setRequestPath. The reply from Card/ImageUpload is parsed as a
 * GdcResponse, which the overridden getGdcResponse returns.
 */
package com.zenlero.network.card.packets;

import com.zenlero.data.gdc.GdcResponse;
import com.zenlero.managers.SessionManager;
import com.zenlero.network.packets.GdcPacket;

public class UploadImagePacket extends GdcPacket {

    private GdcResponse mResponse; //cached response

    public UploadImagePacket(SessionManager sessionManager, String localFileName) {
        super(sessionManager);

        mUri = "Card/ImageUpload";

        setRequestPath(localFileName);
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
