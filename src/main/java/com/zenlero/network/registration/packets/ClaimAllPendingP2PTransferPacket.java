/*
 * Sends a POST to payment/ClaimAllPendingP2PTransfer without setting any request string, then
 * parses the JSON reply into a ClaimAllPendingP2PTransferResponse. setResponse stores that object
 * in mResponse for the typed getter and also hands it to the base class through setGdcResponse.
 */
package com.zenlero.network.registration.packets;

import com.zenlero.data.gdc.ClaimAllPendingP2PTransferResponse;
import com.zenlero.managers.SessionManager;
import com.zenlero.network.packets.GdcPacket;

/**
 * payment/ClaimAllPendingP2PTransfer Claims all pending p2p transfers
 * (both p2p friend payments and requests) for a user to a specified bank
 * account.
 */
public class ClaimAllPendingP2PTransferPacket extends GdcPacket{

	// ------------------------------------------------------------------------------------
	// Class Members
	// ------------------------------------------------------------------------------------
	private ClaimAllPendingP2PTransferResponse mResponse;

	// ------------------------------------------------------------------------------------
	// Constructor
	// ------------------------------------------------------------------------------------
	public ClaimAllPendingP2PTransferPacket(SessionManager sm) {
		// Nothing else is prepared: there is no setRequestString call, so no JSON body is built
		// here.
		super(sm);
	}
		
	// ------------------------------------------------------------------------------------
	// GdcPacket Abstract Methods
	// ------------------------------------------------------------------------------------
	@Override
	public int getHttpMethod() {
		// POST
		return 1;
	}

	@Override
	public String getUri() {
		return "payment/ClaimAllPendingP2PTransfer";
	}

	@Override
	public void setResponse(String json) {
		// The base class handles the raw text before the typed parse runs.
		super.setResponse(json);
		// Gson returns null for an empty reply, and that null then reaches both the field and
		// setGdcResponse.
		mResponse = mGson.fromJson(json, ClaimAllPendingP2PTransferResponse.class);
		setGdcResponse(mResponse);
	}
		
	// ------------------------------------------------------------------------------------
	// Public Methods
	// ------------------------------------------------------------------------------------
	public ClaimAllPendingP2PTransferResponse getClaimAllPendingP2PTransferResponse() {
		// Returns null until setResponse has run.
		return mResponse;
	}
}
