/*
 * Posts a custom notification request as a JSON body to a fixed notification path and parses the
 * reply into an AddCustomNotificationResponse, which getResponse returns and the base class also
 * receives.
 */
package com.aldania.core.network.notification.packet;

import com.aldania.core.data.gdc.AddCustomNotificationResponse;
import com.aldania.core.data.gdc.CustomNotificationRequest;
import com.aldania.core.managers.SessionManager;
import com.aldania.core.network.packets.GdcPacket;

public class AddCustomNotificationPacket extends GdcPacket
{
    public AddCustomNotificationResponse mResponse = null;

    public AddCustomNotificationPacket(SessionManager sm, final CustomNotificationRequest data) {

        super(sm);
        setRequestString(mGson.toJson(data));

    }

    /**
     * Returns null until setResponse has run.
     */
    public AddCustomNotificationResponse getResponse(){
        return mResponse;
    }

    @Override
    public void setResponse(String data){
        super.setResponse(data);
        mResponse = mGson.fromJson(data, AddCustomNotificationResponse.class);
        setGdcResponse(mResponse);
    }

    @Override
    public int getHttpMethod()
    {
        // Returns 1, the value every packet in this document that sends a JSON body uses.
        return 1;
    }


    @Override
    public String getUri() {
        return "Notification/AddCustomNotification";
    }
}
