/*
 * Describes a check-accept deposit detail lookup sent with HTTP method code 0. The account and
 * transaction ids go into the query string. setResponse parses the reply into a typed response,
 * keeps it for getCheckAcceptDepositDetailResponse and also passes it to setGdcResponse.
 */
package com.aldania.core.network.account.packets;

import com.aldania.core.data.gdc.CheckAcceptDepositDetailResponse;
import com.aldania.core.managers.SessionManager;
import com.aldania.core.network.packets.GdcPacket;

public class CheckAcceptDepositDetailPacket extends GdcPacket {

	String mUri = null;

	private CheckAcceptDepositDetailResponse mResponse = null;

	public CheckAcceptDepositDetailPacket(SessionManager p_session, String accountID, Integer transactionID) {
		super(p_session);
		// The ids are concatenated without encoding, and a null transactionID becomes the text
		// null in the URI.
		mUri = "Account/CheckAccept/Deposit/Detail?accountId=" + accountID + "&transactionId=" + transactionID;

	}

	public CheckAcceptDepositDetailResponse getCheckAcceptDepositDetailResponse() {

		return mResponse;
	}

	@Override
	public boolean isVersion3Packet() {
		return true;
	}

	@Override
	public int getHttpMethod() {

		return 0;
	}

	@Override
	public String getUri() {
		return mUri;
	}

	@Override
	public void setResponse(String p_response) {
		super.setResponse(p_response);
		mResponse = mGson.fromJson(p_response, CheckAcceptDepositDetailResponse.class);
		setGdcResponse(mResponse);
	}

}
