/*
 * Sends a device-removal call to a fixed URI and keeps the parsed reply in a field. Callers read
 * the reply through getResponse once setResponse has run.
 */
package com.aldania.core.network.user.packets;

import com.aldania.core.data.gdc.UnregisterClientDeviceResponse;
import com.aldania.core.managers.SessionManager;
import com.aldania.core.network.packets.GdcPacket;

/**
 * The response is parsed but never passed to setGdcResponse, unlike the other packets here.
 */
public class UnregisterClientDevicePacket extends GdcPacket {
    /**
     * Stays null until setResponse runs, so getResponse returns null before any reply arrives.
     */
    UnregisterClientDeviceResponse mResponse = null;

    public UnregisterClientDevicePacket(SessionManager m) {
        super(m);
    }

    @Override
    public int getHttpMethod() {
        return 1;
    }

    @Override
    public String getUri() {
        return "user/ClientDeviceRemoval";
    }

    @Override
    public void setResponse(String response) {
        super.setResponse(response);
        mResponse = mGson.fromJson(response, UnregisterClientDeviceResponse.class);
    }

    public UnregisterClientDeviceResponse getResponse() {
        return mResponse;
    }
}
