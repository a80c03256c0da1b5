/*
 * Posts to payment/ClaimAllPendingP2PTransfer with method code 1 without setting a request string;
 * setResponse parses the returned JSON into a ClaimAllPendingP2PTransferResponse, which is kept
 * for the getter and passed to setGdcResponse.
 */
package com.aldania.core.network.registration.packets;

import com.aldania.core.data.gdc.ClaimAllPendingP2PTransferResponse;
import com.aldania.core.managers.SessionManager;
import com.aldania.core.network.packets.GdcPacket;

public class ClaimAllPendingP2PTransferPacket extends GdcPacket
{   
	private ClaimAllPendingP2PTransferResponse mResponse;

	public ClaimAllPendingP2PTransferPacket(SessionManager sessionManager)
	{
		super(sessionManager);            
	}     

	/**
	 * Returns null until setResponse has run.
	 */
	public ClaimAllPendingP2PTransferResponse getClaimAllPendingP2PTransferResponse()
	{
		return mResponse;
	}	

	@Override
	public void setResponse(String response) 
	{
		// The base class sees the raw string before the typed parse is made.
		super.setResponse(response);
		mResponse = mGson.fromJson(response, ClaimAllPendingP2PTransferResponse.class);
		setGdcResponse(mResponse);
	}

	@Override
	public int getHttpMethod() {
		return 1;
	}

	@Override
	public String getUri() {
		return "payment/ClaimAllPendingP2PTransfer";
	}
}
