/*
 * Sends a mark-as-read request as a JSON body to a fixed path and hands the reply to the base
 * class as a plain GdcResponse.
 */
package com.aldania.core.network.notification.packet;

import com.aldania.core.data.gdc.GdcResponse;
import com.aldania.core.data.gdc.MarkAsReadRequest;
import com.aldania.core.managers.SessionManager;
import com.aldania.core.network.packets.GdcPacket;

public class MarkAsReadPacket extends GdcPacket
{
    public MarkAsReadPacket(SessionManager sm, final MarkAsReadRequest data) {

        super(sm);
        setRequestString(mGson.toJson(data));

    }

    @Override
    public void setResponse(String data){
        super.setResponse(data);
        // The parsed reply lives only in this local and in the base class; the packet keeps no
        // field or getter for it.
        GdcResponse mResponse = mGson.fromJson(data, GdcResponse.class);
        setGdcResponse(mResponse);
    }

    @Override
    public int getHttpMethod()
    {
        return 1;
    }


    @Override
    public String getUri() {
        return "Notification/MarkAsRead";
    }
}
