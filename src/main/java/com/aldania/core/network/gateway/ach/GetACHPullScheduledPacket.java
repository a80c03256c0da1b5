/*
 * Fetches the ACH pull schedules with method code 0 and an empty request string. The reply is
 * parsed into a schedules response, which is both cached and handed to the base class.
 */
package com.aldania.core.network.gateway.ach;

import com.aldania.core.data.gateway.GetACHTransactionSchedulesResponse;
import com.aldania.core.managers.SessionManager;
import com.aldania.core.network.gateway.GatewayBasePacket;

public class GetACHPullScheduledPacket extends GatewayBasePacket {

	private GetACHTransactionSchedulesResponse mGdcGatewayResponse;

	public GetACHPullScheduledPacket() {
		super(SessionManager.instance);
		// Sets an empty string as the body, whereas the history packet sends "{}".
		setRequestString("");
    	m_uri = "moneymovement/v1/ach/schedules";
	}

	@Override
	public void setResponse(String response) {
        super.setResponse(response);
        mGdcGatewayResponse = createGdcGatewayResponse(response, GetACHTransactionSchedulesResponse.class);
        setGdcResponse(mGdcGatewayResponse);
    }


	@Override
	public int getHttpMethod() {
		return 0;
	}
}
