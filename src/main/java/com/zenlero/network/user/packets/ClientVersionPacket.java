/*
 * Asks about a client version by putting the version in the URI path instead of a request body.
 * setResponse parses the reply into a ClientVersionResponse, keeps it in mResponse and passes it
 * to setGdcResponse, and getClientVersionResponse returns it.
 */
package com.zenlero.network.user.packets;

import com.zenlero.data.gdc.ClientVersionResponse;
import com.zenlero.managers.SessionManager;
import com.zenlero.network.packets.GdcPacket;

public class ClientVersionPacket extends GdcPacket {

    String mUri = null;
    ClientVersionResponse mResponse = null;

    public ClientVersionPacket(SessionManager m, String clientVersion) {
        super(m);
        // The version is appended as given, so "2.1" yields User/ClientVersion/2.1.
        mUri = "User/ClientVersion/" + clientVersion;
    }

    @Override
    public int getHttpMethod() {
        return 0;
    }

    @Override
    public String getUri() {
        return mUri;
    }

    @Override
    public boolean isUserMethodPacket() { return false; }

    @Override
    public void setResponse(String response) {
        super.setResponse(response);
        mResponse = mGson.fromJson(response, ClientVersionResponse.class);
        setGdcResponse(mResponse);
    }

    /**
     * Returns null until setResponse has run.
     */
    public ClientVersionResponse getClientVersionResponse(){
        return mResponse;
    }
}
