/*
 * Registers a card during signup. It adds an optional risk override and the device fingerprint to
 * the caller's RegisterCardRequest, serializes it and parses the reply as RegisterCardOOWResponse.
 * RegistrationV2Manager must already hold a signUpResponse.
 */
package com.aldania.core.network.gateway.registration;

import com.aldania.core.data.gateway.RegisterCardOOWResponse;
import com.aldania.core.data.gateway.RegisterCardRequest;
import com.aldania.core.managers.RegistrationV2Manager;
import com.aldania.core.managers.SessionManager;
import com.aldania.core.service.CoreServices;
import com.aldania.core.util.LptUtil;

public class RegisterCardPacket extends RegistrationV2BasePacket
{
    public RegisterCardPacket(RegisterCardRequest requestString)
    {
    	String riskOverrideId = RegistrationV2Manager.getInstance().signUpResponse.riskoverride;
    	// The override is copied only when signup set issuperfunnelperso and supplied a non-empty
    	// id; otherwise any riskoverride already on the request is kept.
    	if(RegistrationV2Manager.getInstance().signUpResponse.issuperfunnelperso
    			&& !LptUtil.isNullOrEmpty(riskOverrideId)){
    		requestString.riskoverride = riskOverrideId;
    	}
    	requestString.devicefingerprint = LptUtil.getDeviceFingerprint(CoreServices.instance.application);
        setRequestString(SessionManager.instance.gson.toJson(requestString));

        m_uri = "onboard/v1/registration/register";

    }

    @Override
    public synchronized void setResponse(String responseString)
    {
        super.setResponse(responseString);
        setGdcResponse(createGdcGatewayResponse(responseString, RegisterCardOOWResponse.class));
    }
}
