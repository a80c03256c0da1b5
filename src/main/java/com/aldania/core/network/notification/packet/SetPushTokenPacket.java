/*
 * Sends a push token for an account as a JSON body to the account's push-contacts path, the same
 * path GetPushTokenPacket reads. The reply is parsed twice: once into a SetPushTokenResponse for
 * the getter and once into a plain GdcResponse for the base class.
 */
package com.aldania.core.network.notification.packet;

import com.aldania.core.data.gdc.GdcResponse;
import com.aldania.core.data.gdc.SetPushTokenRequest;
import com.aldania.core.data.gdc.SetPushTokenResponse;
import com.aldania.core.managers.SessionManager;
import com.aldania.core.network.packets.GdcPacket;

/**
 * API call to set push noti token for an account
 */
public class SetPushTokenPacket extends GdcPacket
{
    private String mAccountID = "";
    private SetPushTokenResponse mResponse;

    public SetPushTokenPacket(SessionManager sm, String aoatID, final SetPushTokenRequest data)
    {
        super(sm);
        mAccountID = aoatID;
        setRequestString(mGson.toJson(data));
    }

    public SetPushTokenResponse getSetPushTokenResponse()
    {
        return mResponse;
    }

    @Override
    public String getUri()
    {
        return "Notification/Contacts/Push/" + mAccountID;
    }


    @Override
    public void setResponse(String data)
    {
        super.setResponse(data);
        mResponse = mGson.fromJson(data, SetPushTokenResponse.class);
        // The base class gets this separate GdcResponse parse, not mResponse, so the two objects
        // are distinct and share no state.
        GdcResponse response = mGson.fromJson(data, GdcResponse.class);
        setGdcResponse(response);
    }

    @Override
    public int getHttpMethod()
    {
        return 1;
    }


}
