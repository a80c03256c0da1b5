/*
 * Uploads a card image from a file path. The reply is parsed as a plain GdcResponse that
 * getGdcResponse returns.
 */
package com.aldania.core.network.card.packets;

import com.aldania.core.data.gdc.GdcResponse;
import com.aldania.core.managers.SessionManager;
import com.aldania.core.network.packets.GdcPacket;

public class UploadImagePacket extends GdcPacket {
    public String mUri = null;

    public UploadImagePacket(SessionManager sessionManager, String filePath) {
        super(sessionManager);
        mUri = "Card/ImageUpload";
        // Supplies a file path through setRequestPath instead of a JSON request string.
        setRequestPath(filePath);
    }

    @Override
    public int getHttpMethod() {
        return 1;
    }

    private GdcResponse mResponse;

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
