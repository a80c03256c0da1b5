/*
 * Reads the push contact entry of one account with a body-less request to a path ending in the
 * account ID; the parsed reply is stored for getGetPushTokenResponse and given to the base as its
 * generic response.
 */
package com.zenlero.network.notification.packet;

import com.zenlero.data.gdc.GetPushTokenResponse;
import com.zenlero.managers.SessionManager;
import com.zenlero.network.packets.GdcPacket;

public class GetPushTokenPacket extends GdcPacket {
    /**
     * The empty default is always overwritten by the constructor.
     */
    private String mAccountID = "";

    GetPushTokenResponse mResponse = null;

    public GetPushTokenPacket(SessionManager manager, final String accountID){
        super(manager);
        this.mAccountID = accountID;
    }

    @Override
    public int getHttpMethod() {
        return 0;
    }
    @Override
    public String getUri() {
        return "Notification/Contacts/Push/" + mAccountID;
    }

    @Override
    public void setResponse(String response) {
        super.setResponse(response);
        mResponse = mGson.fromJson(response, GetPushTokenResponse.class);
        setGdcResponse(mResponse);
    }

    public GetPushTokenResponse getGetPushTokenResponse()
    {
        return mResponse;
    }
}
