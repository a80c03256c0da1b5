/*
 * Fetches notification settings for an account or a dependent: getUri chooses the path from the
 * two ids the constructor stores and always adds ntype=1, and setResponse parses the reply into a
 * NotificationSettingsResponse kept in mResponse and passed to the base class.
 */
package com.aldania.core.network.notification.packet;

import com.aldania.core.data.gdc.NotificationSettingsResponse;
import com.aldania.core.managers.SessionManager;
import com.aldania.core.network.packets.GdcPacket;

public class GetNotificationSettingsPacket extends GdcPacket
{
    private final String mAccountID;
    private final int mDependentAccountID;

    public NotificationSettingsResponse mResponse = null;

    public GetNotificationSettingsPacket(SessionManager sm, final String aoatID, final int adependentAoatID) {

        super(sm);
        mAccountID = aoatID;
        mDependentAccountID = adependentAoatID;

    }

    @Override
    public String getUri()
    {
        String uri;
        if (mDependentAccountID <= 0) // no dependent account
        {
            uri = "Notification/Settings/" + mAccountID + "?ntype=1";
        } else
        {
            // Here ntype joins with '&' because oat already opened the query; for example account
            // "A1" with dependent 7 gives "Notification/Settings/7?oat=A1&ntype=1".
            uri = "Notification/Settings/" + mDependentAccountID + "?oat=" + mAccountID + "&ntype=1";
        }
        return uri;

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
        return 0;
    }
}
