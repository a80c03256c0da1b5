/*
 * Asks to de-authorize the user's devices. The constructor serializes a DeAuthorizeDevicesRequest
 * built from the all flag as the JSON body. setResponse parses the reply only as a generic
 * GdcResponse, so no device data is kept.
 */
package com.aldania.core.network.account.packets;

import com.aldania.core.data.gdc.DeAuthorizeDevicesRequest;
import com.aldania.core.data.gdc.GdcResponse;
import com.aldania.core.managers.SessionManager;
import com.aldania.core.network.packets.GdcPacket;

/**
 * This API call de-authorizes the user's devices
 */
public final class DeAuthorizeDevicesPacket extends GdcPacket
{
    private final String mUri;

    @Override
    public String getUri()
    {
        return mUri;
    }

    /**
     * The form without a flag delegates with all set to true.
     */
    public DeAuthorizeDevicesPacket(SessionManager manager)
    {
        this(manager, true);
    }

    public DeAuthorizeDevicesPacket(SessionManager manager, boolean all)
    {
        super(manager);
        DeAuthorizeDevicesRequest request = new DeAuthorizeDevicesRequest(all);
        mUri = "User/Devices/UnAuthorize";
        setRequestString(mGson.toJson(request));
    }

    @Override
    public void setResponse(String response)
    {
        super.setResponse(response);
        setGdcResponse(mGson.fromJson(response, GdcResponse.class));
    }

    public int getHttpMethod()
    {
        return 1;
    }
}
