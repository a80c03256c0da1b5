/*
 * Signs off with a bodyless request to a fixed URI. setResponse only delegates to the base class,
 * so this packet never parses the reply itself or calls setGdcResponse.
 */
package com.zenlero.network.user.packets;

import com.zenlero.managers.SessionManager;
import com.zenlero.network.packets.GdcPacket;
import com.google.gson.Gson;

public class SignOffPacket extends GdcPacket {

    Gson gson = new Gson();

    public SignOffPacket(SessionManager m) {
        super(m);
    }

    @Override
    public int getHttpMethod() {
        return 0;
    }

    @Override
    public String getUri() {
        return "User/SignOff";
    }

    @Override
    public void setResponse(String response) {
        super.setResponse(response);
    }
}
