/*
 * Fetches notification settings for one account with a body-less request whose path ends in the
 * account ID, and parses the reply into a settings response that is kept for the typed getter and
 * also handed to the base as its generic response.
 */
package com.zenlero.network.notification.packet;

import com.zenlero.data.gdc.NotificationSettingsResponse;
import com.zenlero.managers.SessionManager;
import com.zenlero.network.packets.GdcPacket;

public class GetNotificationSettingsPacket extends GdcPacket {

    private String mAccountID;

    NotificationSettingsResponse mResponse = null;

    public GetNotificationSettingsPacket(SessionManager manager, final String accountID){
        super(manager);
        this.mAccountID = accountID;
    }

    @Override
    public int getHttpMethod() {
        return 0;
    }
    @Override
    public String getUri() {
        return "Notification/Settings/" + mAccountID;
    }

    @Override
    public void setResponse(String response) {
        super.setResponse(response);
        mResponse = mGson.fromJson(response, NotificationSettingsResponse.class);
        setGdcResponse(mResponse);
    }

    public NotificationSettingsResponse getNotificationSettingsResponse()
    {
        // Null until setResponse has run.
        return mResponse;
    }
}
