/*
 * Sends a registration notification request stamped with the build number and parses the reply as
 * a plain GdcGatewayResponse. Unlike its base class, it reports itself as a user method packet.
 */
package com.aldania.core.network.gateway.registration;

import com.aldania.core.data.gateway.SendNotificationRequest;
import com.aldania.core.data.gdc.GdcGatewayResponse;
import com.aldania.core.managers.SessionManager;
import com.aldania.core.platform.BuildConstants;

public class SendNotificationPacket extends RegistrationV2BasePacket
{
    public SendNotificationPacket(SendNotificationRequest requestString)
    {
        super();
        m_uri = "onboard/v1/registration/sendnotification";
        // The caller's request object is changed in place before it is serialized.
        requestString.clientversion = BuildConstants.buildNumber;
        setRequestString(SessionManager.instance.gson.toJson(requestString));
    }

    @Override
    public void setResponse(String responseString)
    {
        super.setResponse(responseString);

        setGdcResponse(createGdcGatewayResponse(responseString, GdcGatewayResponse.class));
    }

    @Override
    public boolean isUserMethodPacket()
    {
        return true;
    }
}
