/*
 * Posts updated notification settings as a JSON body to a fixed path and parses the reply into a
 * NotificationSettingsResponse. That response is kept privately for
 * getNotificationSettingsResponse and also passed to the base class.
 */
package com.aldania.core.network.notification.packet;

import com.aldania.core.data.gdc.NotificationSettingsResponse;
import com.aldania.core.data.gdc.SetNotificationSettingsRequest;
import com.aldania.core.managers.SessionManager;
import com.aldania.core.network.packets.GdcPacket;

public class SetNotificationSettingsPacket extends GdcPacket
{

    private NotificationSettingsResponse mResponse = null;

    public SetNotificationSettingsPacket(SessionManager sm, final SetNotificationSettingsRequest data) {

        super(sm);
        setRequestString(mGson.toJson(data));

    }

    /**
     * Returns null until setResponse has run.
     */
    public NotificationSettingsResponse getNotificationSettingsResponse(){
        return mResponse;
    }

    @Override
    public void setResponse(String data){
        super.setResponse(data);
        mResponse = mGson.fromJson(data, NotificationSettingsResponse.class);
        setGdcResponse(mResponse);
    }

    @Override
    public int getHttpMethod()
    {
        // Returns 1, like the other packets in this document that send a body.
        return 1;
    }


    @Override
    public String getUri() {
        return "Notification/Settings";
    }
}
