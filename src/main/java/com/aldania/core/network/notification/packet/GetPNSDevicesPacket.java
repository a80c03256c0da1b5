/*
 * Requests the devices authorized for an account by putting the account id stored by the
 * constructor into the path, with no request body. It parses the reply into a
 * GetPNSDevicesPacketResponse that the getter returns and the base class also receives.
 */
package com.aldania.core.network.notification.packet;

import com.aldania.core.data.gdc.GetPNSDevicesPacketResponse;
import com.aldania.core.managers.SessionManager;
import com.aldania.core.network.packets.GdcPacket;

public class GetPNSDevicesPacket extends GdcPacket
{
    private final String mAccountID;

    public GetPNSDevicesPacketResponse mResponse = null;

    public GetPNSDevicesPacket(SessionManager sm, final String aoatID) {

        super(sm);
        mAccountID = aoatID;

    }

    /**
     * Returns null until setResponse has run.
     */
    public GetPNSDevicesPacketResponse getGetPNSDevicesPacketResponse()
    {
        return mResponse;
    }

    @Override
    public String getUri()
    {
        return "Notification/AuthorizedDevices/" + mAccountID;

    }

    @Override
    public void setResponse(String data){
        super.setResponse(data);
        mResponse = mGson.fromJson(data, GetPNSDevicesPacketResponse.class);
        setGdcResponse(mResponse);
    }


    @Override
    public int getHttpMethod()
    {
        return 0;
    }
}
