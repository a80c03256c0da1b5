/*
 * Posts a push-token request as JSON to a path ending in the account ID, the same path the token
 * read uses. The reply is parsed twice: into a typed token response for the getter and separately
 * into the generic response for the base.
 */
package com.zenlero.network.notification.packet;

import com.zenlero.data.gdc.GdcResponse;
import com.zenlero.data.gdc.SetPushTokenRequest;
import com.zenlero.data.gdc.SetPushTokenResponse;
import com.zenlero.managers.SessionManager;
import com.zenlero.network.packets.GdcPacket;

public class SetPushTokenPacket extends GdcPacket {
    private String mAccountID = "";
    private SetPushTokenResponse mResponse;


    public SetPushTokenPacket(SessionManager manager, final String accountID, SetPushTokenRequest request){
        super(manager);
        this.mAccountID = accountID;
        setRequestString(mGson.toJson(request));
    }

    @Override
    public int getHttpMethod() {
        return 1;
    }
    @Override
    public String getUri() {
        return "Notification/Contacts/Push/" + mAccountID;
    }

    @Override
    public void setResponse(String response) {
        super.setResponse(response);
        mResponse = mGson.fromJson(response, SetPushTokenResponse.class);
        // A separate parse, so the base never holds the typed object returned by
        // getSetPushTokenResponse.
        setGdcResponse(mGson.fromJson(response, GdcResponse.class));
    }

    public SetPushTokenResponse getSetPushTokenResponse()
    {
        return mResponse;
    }
}
