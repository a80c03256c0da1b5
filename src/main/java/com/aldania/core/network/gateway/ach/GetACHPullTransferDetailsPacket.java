/*
 * Fetches ACH pull transfer details and copies the reply's delivery time frame into a static field
 * shared by every instance.
 */
package com.aldania.core.network.gateway.ach;

import com.aldania.core.data.gateway.ACHPullTransferDetailsResponse;
import com.aldania.core.managers.SessionManager;
import com.aldania.core.network.gateway.GatewayBasePacket;

/**
 * Get Transfer Details packet with ACH pull-specific handling
 */
public final class GetACHPullTransferDetailsPacket extends GatewayBasePacket {

	/**
	 * Starts at 3 and is overwritten by each non-null parsed reply. When a parse returns null, it
	 * keeps its last value.
	 */
	public static int deliveryTimeFrame = 3;

	public GetACHPullTransferDetailsPacket(SessionManager mSessionManager) {
		super(mSessionManager);
		m_uri = "moneymovement/v1/ach/transfer/details";
	}

	@Override
	synchronized public void setResponse(String response) {
		super.setResponse(response);
		ACHPullTransferDetailsResponse gdcResponse = createGdcGatewayResponse(response, ACHPullTransferDetailsResponse.class);
		// Guards the shared value against a null parse result, while the null result is still
		// passed to setGdcResponse.
		if (gdcResponse != null) {
			deliveryTimeFrame = gdcResponse.deliverytimeframe;
		}
		setGdcResponse(gdcResponse);
	}
}
