/*
 * Requests notification types for an account or one of its dependents: getUri picks the path from
 * the two ids the constructor stores, and setResponse parses the reply into a
 * NotificationSettingTypesResponse held in mResponse and passed to the base class.
 */
package com.aldania.core.network.notification.packet;

import com.aldania.core.data.gdc.NotificationSettingTypesResponse;
import com.aldania.core.managers.SessionManager;
import com.aldania.core.network.packets.GdcPacket;

/**
 * API call to fetch the default notification types for an account from the server
 */
public class GetDefaultNotificationTypesPacket extends GdcPacket
{
    private final String mAccountID;
    private final int mDependentAccountID;

    public NotificationSettingTypesResponse mResponse = null;

    public GetDefaultNotificationTypesPacket(SessionManager sm, final String aoatID, final int adependentAoatID) {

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
            uri = "Notification/Types/" + mAccountID;
        } else
        {
            // With a dependent, its id goes in the path and the account id in the oat query; for
            // example account "A1" with dependent 7 gives "Notification/Types/7?oat=A1".
            uri = "Notification/Types/" + mDependentAccountID + "?oat=" + mAccountID;
        }
        return uri;
    }


    @Override
    public void setResponse(String data){
        super.setResponse(data);
        mResponse = mGson.fromJson(data, NotificationSettingTypesResponse.class);
        setGdcResponse(mResponse);
    }


    @Override
    public int getHttpMethod()
    {
        return 0;
    }
}
