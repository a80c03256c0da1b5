/*
 * Fetches the authorized push devices of one account with a body-less request whose path ends in
 * the account ID, parsing the reply into a device response that is kept for the typed getter and
 * given to the base as its generic response.
 */
package com.zenlero.network.notification.packet;

import com.zenlero.data.gdc.GetPNSDevicesPacketResponse;
import com.zenlero.managers.SessionManager;
import com.zenlero.network.packets.GdcPacket;

public class GetPNSDevicesPacket extends GdcPacket {


    private String mAccountID;

    GetPNSDevicesPacketResponse mResponse = null;

    public GetPNSDevicesPacket(SessionManager manager, final String accountID){
        super(manager);
        this.mAccountID = accountID;
    }

    @Override
    public int getHttpMethod() {
        return 0;
    }
    @Override
    public String getUri() {
        return "Notification/AuthorizedDevices/" + mAccountID;
    }

    @Override
    public void setResponse(String response) {
        super.setResponse(response);
        mResponse = mGson.fromJson(response, GetPNSDevicesPacketResponse.class);
        setGdcResponse(mResponse);
    }

    public GetPNSDevicesPacketResponse getGetPNSDevicesPacketResponse()
    {
        // Null until setResponse has run.
        return mResponse;
    }
}
