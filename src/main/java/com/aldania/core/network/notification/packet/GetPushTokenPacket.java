/*
 * Reads the push contact entry for an account: getUri appends the stored account id to the
 * push-contacts path, and setResponse parses the reply into a GetPushTokenResponse kept for the
 * getter and passed to the base class.
 */
package com.aldania.core.network.notification.packet;

import com.aldania.core.data.gdc.GetPushTokenResponse;
import com.aldania.core.managers.SessionManager;
import com.aldania.core.network.packets.GdcPacket;

/**
 * API call to fetch push noti token for an account from the server
 */
public class GetPushTokenPacket extends GdcPacket
{
    private String mAccountID = "";

    public GetPushTokenResponse mResponse = null;


    public GetPushTokenPacket(SessionManager sm, final String aoatID)
    {
        super(sm);
        mAccountID = aoatID;
    }

    public GetPushTokenResponse getGetPushTokenResponse() {
        return mResponse;
    }

    @Override
    public String getUri()
    {
        // SetPushTokenPacket uses this same path but sends a body and returns 1 from
        // getHttpMethod.
        return "Notification/Contacts/Push/" + mAccountID;
    }

    @Override
    public void setResponse(String data){
        super.setResponse(data);
        mResponse = mGson.fromJson(data, GetPushTokenResponse.class);
        setGdcResponse(mResponse);
    }

    @Override
    public int getHttpMethod()
    {
        return 0;
    }


}
