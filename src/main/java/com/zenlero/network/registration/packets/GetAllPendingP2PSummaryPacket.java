/*
 * Issues a request to payment/GetAllPendingP2PSummary with method code 0, which the code marks as
 * GET, and sets no request string. The JSON reply is parsed into a
 * GetAllPendingP2PSummaryResponse, stored for the typed getter and also passed to the base class
 * through setGdcResponse.
 */
package com.zenlero.network.registration.packets;

import com.zenlero.data.gdc.GetAllPendingP2PSummaryResponse;
import com.zenlero.managers.SessionManager;
import com.zenlero.network.packets.GdcPacket;

/**
 * payment/GetAllPendingP2PSummary Gets all pending p2p transfers
 * (both p2p friend payments and requests), including refunds, for a
 * user.
 */
public class GetAllPendingP2PSummaryPacket extends GdcPacket{

	// ------------------------------------------------------------------------------------
	// Class Members
	// ------------------------------------------------------------------------------------
	private GetAllPendingP2PSummaryResponse mResponse;

	// ------------------------------------------------------------------------------------
	// Constructor
	// ------------------------------------------------------------------------------------
	public GetAllPendingP2PSummaryPacket(SessionManager sm) {
		// No request body is prepared, which fits the GET method code below.
		super(sm);
	}
		
	// ------------------------------------------------------------------------------------
	// GdcPacket Abstract Methods
	// ------------------------------------------------------------------------------------
	@Override
	public int getHttpMethod() {
		// GET
		return 0;
	}

	@Override
	public String getUri() {
		return "payment/GetAllPendingP2PSummary";
	}

	@Override
	public void setResponse(String json) {
		// The base class handles the raw text before the typed parse runs.
		super.setResponse(json);
		mResponse = mGson.fromJson(json, GetAllPendingP2PSummaryResponse.class);
		setGdcResponse(mResponse);
	}
		
	// ------------------------------------------------------------------------------------
	// Public Methods
	// ------------------------------------------------------------------------------------
	public GetAllPendingP2PSummaryResponse getAllPendingP2PSummaryResponse() {
		// Returns null until setResponse has run.
		return mResponse;
	}
}
