/*
 * Tells the server to skip MFA code verification during registration. It sends the caller's
 * request with the build number stamped in and accepts an empty reply, which is parsed as a plain
 * GdcGatewayResponse.
 */
package com.aldania.core.network.gateway.registration;

import com.aldania.core.data.gateway.SkipMFACodeVerificationRequest;
import com.aldania.core.data.gdc.GdcGatewayResponse;
import com.aldania.core.managers.SessionManager;
import com.aldania.core.platform.BuildConstants;

public class SkipMFACodeVerificationPacket extends RegistrationV2BasePacket
{
    public SkipMFACodeVerificationPacket(SkipMFACodeVerificationRequest requestString)
    {
        super();
        // The caller's request object is modified in place before it is serialized.
        requestString.clientversion = BuildConstants.buildNumber;
        setRequestString(SessionManager.instance.gson.toJson(requestString));
        m_uri = "onboard/v1/registration/mfa/skipverification";
    }

    @Override
    public synchronized void setResponse(String responseString)
    {
        super.setResponse(responseString);
        setGdcResponse(createGdcGatewayResponse(responseString, GdcGatewayResponse.class));
    }

    @Override
    public boolean allowEmptyResponse()
    {
        return true;
    }
}
