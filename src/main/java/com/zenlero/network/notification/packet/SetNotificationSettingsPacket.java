/*
 * Posts new notification settings as JSON and expects the reply in the same shape as a settings
 * read; the parsed reply is kept for the typed getter and also handed to the base as its generic
 * response.
 */
package com.zenlero.network.notification.packet;

import com.zenlero.data.gdc.NotificationSettingsResponse;
import com.zenlero.data.gdc.SetNotificationSettingsRequest;
import com.zenlero.managers.SessionManager;
import com.zenlero.network.packets.GdcPacket;

public class SetNotificationSettingsPacket extends GdcPacket {

    private NotificationSettingsResponse mResponse = null;


    public SetNotificationSettingsPacket(SessionManager manager, SetNotificationSettingsRequest request){
        super(manager);
        // Serialized immediately; later edits to the request object are not sent.
        setRequestString(mGson.toJson(request));
    }

    @Override
    public int getHttpMethod() {
        return 1;
    }
    @Override
    public String getUri() {
        return "Notification/Settings";
    }

    @Override
    public void setResponse(String response) {
        super.setResponse(response);
        mResponse = mGson.fromJson(response, NotificationSettingsResponse.class);
        setGdcResponse(mResponse);
    }

    public NotificationSettingsResponse getNotificationSettingsResponse()
    {
        return mResponse;
    }
}
