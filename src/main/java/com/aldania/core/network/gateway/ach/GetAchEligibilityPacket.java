/*
 * Checks ACH eligibility with method code 0 and no request body set. The reply is parsed into an
 * eligibility response, which is cached for the typed getter and also set as the base gateway
 * response.
 */
package com.aldania.core.network.gateway.ach;

import com.aldania.core.data.gateway.GetAchEligibilityResponse;
import com.aldania.core.managers.SessionManager;
import com.aldania.core.network.gateway.GatewayBasePacket;

public class GetAchEligibilityPacket extends GatewayBasePacket {

	private GetAchEligibilityResponse mGdcGatewayResponse;

	public GetAchEligibilityPacket() {
		super(SessionManager.instance);
    	m_uri = "moneymovement/v1/ach/eligibility";
	}

	@Override
	public void setResponse(String response) {
        super.setResponse(response);

        mGdcGatewayResponse = createGdcGatewayResponse(response, GetAchEligibilityResponse.class);
        setGdcResponse(mGdcGatewayResponse);
    }

	/**
	 * Returns null until setResponse has run.
	 */
	public GetAchEligibilityResponse getGdcGatewayResponse() {
		return mGdcGatewayResponse;
	}

	@Override
	public int getHttpMethod() {
		return 0;
	}
}
