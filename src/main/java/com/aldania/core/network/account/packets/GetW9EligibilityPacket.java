/*
 * Calls the validatew9eligibility gateway path for the current session. It always uses the
 * SessionManager.instance singleton, not a session passed in. The reply is converted with
 * createGdcGatewayResponse from GatewayBasePacket and stored with setGdcResponse.
 */
package com.aldania.core.network.account.packets;

import com.aldania.core.data.gdc.GetW9EligibilityResponse;
import com.aldania.core.managers.SessionManager;
import com.aldania.core.network.gateway.GatewayBasePacket;

public class GetW9EligibilityPacket extends GatewayBasePacket
{
	public GetW9EligibilityPacket() 
	{
		super(SessionManager.instance);		
		m_uri = "account/v2/account/validatew9eligibility";
	}

	@Override
	public void setResponse(String response) 
	{
		super.setResponse(response);
		
		GetW9EligibilityResponse gatewayResponse = createGdcGatewayResponse(response, GetW9EligibilityResponse.class);
		setGdcResponse(gatewayResponse);
	}
}
