/*
 * Posts a mark-as-read request serialized to JSON at construction and parses the reply only into
 * the generic response type held by the base, so callers get no typed result from this packet.
 */
package com.zenlero.network.notification.packet;

import com.zenlero.data.gdc.GdcResponse;
import com.zenlero.data.gdc.MarkAsReadRequest;
import com.zenlero.managers.SessionManager;
import com.zenlero.network.packets.GdcPacket;

public class MarkAsReadPacket extends GdcPacket {

    public MarkAsReadPacket(SessionManager manager, MarkAsReadRequest request){
        super(manager);
        setRequestString(mGson.toJson(request));
    }

    @Override
    public int getHttpMethod() {
        return 1;
    }
    @Override
    public String getUri() {
        return "Notification/MarkAsRead";
    }

    @Override
    public void setResponse(String response) {
        super.setResponse(response);
        setGdcResponse(mGson.fromJson(response, GdcResponse.class));
    }
}
