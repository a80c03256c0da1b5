/*
 * Asks how many devices are authorized for the user. The constructor fixes the endpoint, and the
 * request uses method code 0 with no body. setResponse parses the reply into a
 * GetAuthorizedDevicesCountResponse, which getResponse returns; it is null before any response
 * arrives.
 */
package com.aldania.core.network.account.packets;

import com.aldania.core.data.gdc.GetAuthorizedDevicesCountResponse;
import com.aldania.core.managers.SessionManager;
import com.aldania.core.network.packets.GdcPacket;

/**
 * A GET packet to get the number of authorized devices
 */
public final class GetAuthorizedDevicesCountPacket extends GdcPacket
{
    public GetAuthorizedDevicesCountPacket(SessionManager manager)
    {
        super(manager);
        m_uri = "User/Devices/Authorized";
    }

    private GetAuthorizedDevicesCountResponse mResponse = null;

    public GetAuthorizedDevicesCountResponse getResponse()
    {
        return mResponse;
    }

    @Override
    public void setResponse(String pResponse)
    {
        super.setResponse(pResponse);
        mResponse = mGson.fromJson(pResponse, GetAuthorizedDevicesCountResponse.class);
        setGdcResponse(mResponse);
    }

    public int getHttpMethod()
    {
        return 0;
    }
}
