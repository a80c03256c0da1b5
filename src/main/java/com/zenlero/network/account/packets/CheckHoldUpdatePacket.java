/*
 * Sends a check hold update with HTTP method code 1. The constructor serializes a
 * CheckHoldUpdateRequest holding the transaction reference id and opt-out decision into the
 * request body. setResponse parses the reply into a CheckHoldUpdateResponse, which
 * getCheckHoldUpdateResponse returns and setGdcResponse receives.
 */
package com.zenlero.network.account.packets;

import com.zenlero.data.gdc.CheckHoldUpdateResponse;
import com.zenlero.managers.SessionManager;
import com.zenlero.network.packets.GdcPacket;

public class CheckHoldUpdatePacket extends GdcPacket {

	private CheckHoldUpdateResponse mResponse;
	private final String mUri;

	public CheckHoldUpdatePacket(SessionManager session, String transactionReferenceID, int optOutDecision) {
		super(session);	
		mUri = "Account/Funding/CheckAccept/Update";
		CheckHoldUpdateRequest request = new CheckHoldUpdateRequest(transactionReferenceID, optOutDecision);
		this.setRequestString(mGson.toJson(request));
	}

	@Override
	public int getHttpMethod() {
		return 1;
	}

	@Override
	public String getUri() {
		return mUri;
	}

	@Override
	public void setResponse(String response) {
		super.setResponse(response);

		mResponse = mGson.fromJson(response, CheckHoldUpdateResponse.class);
		
		this.setGdcResponse(mResponse);
	}
	
	/**
	 * Returns null until setResponse has run.
	 */
	public CheckHoldUpdateResponse getCheckHoldUpdateResponse() {
		return mResponse;
	}
	
	/**
	 * Its private fields are read only by the mGson serialization in the constructor.
	 */
	static class CheckHoldUpdateRequest {
		
		private String TransactionReferenceID;
		private int OptOutDecision;
		
		public CheckHoldUpdateRequest(String transactionReferenceID, int optOutDecision) {
			TransactionReferenceID = transactionReferenceID;
			OptOutDecision = optOutDecision;
		}
	}
}
