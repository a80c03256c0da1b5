/*
 * Registers a prospect, filling the caller's request with a risk override and the device
 * fingerprint from the signup state before sending, and parses the reply as
 * RegisterCardOOWResponse. A signUpResponse must already exist in RegistrationV2Manager.
 */
package com.aldania.core.network.gateway.registration;

import com.aldania.core.data.gateway.RegisterCardOOWResponse;
import com.aldania.core.data.gateway.RegisterProspectRequest;
import com.aldania.core.managers.RegistrationV2Manager;
import com.aldania.core.managers.SessionManager;
import com.aldania.core.service.CoreServices;
import com.aldania.core.util.LptUtil;

public class RegisterProspectPacket extends RegistrationV2BasePacket
{
    public RegisterProspectPacket(RegisterProspectRequest requestString)
    {
    	String riskOverrideId = RegistrationV2Manager.getInstance().signUpResponse.riskoverride;
    	// Unlike RegisterCardPacket, any non-empty override from signup is copied, with no
    	// issuperfunnelperso check.
    	if(!LptUtil.isNullOrEmpty(riskOverrideId)){
    		requestString.riskoverride = riskOverrideId;
    	}
    	requestString.devicefingerprint = LptUtil.getDeviceFingerprint(CoreServices.instance.application);
        setRequestString(SessionManager.instance.gson.toJson(requestString));

        m_uri = "onboard/v1/registration/register/prospect";

    }

    @Override
    public synchronized void setResponse(String responseString)
    {
        super.setResponse(responseString);
        setGdcResponse(createGdcGatewayResponse(responseString, RegisterCardOOWResponse.class));
    }
}
