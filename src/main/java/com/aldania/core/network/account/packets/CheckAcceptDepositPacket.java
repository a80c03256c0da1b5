/*
 * Describes the check-accept deposit submission. The constructor hands the caller's request string
 * to setRequestPath, and the final overrides fix the URI, method code 1 and the version 3 flag.
 * setResponse parses the reply into a typed response that the getter returns.
 */
package com.aldania.core.network.account.packets;

import com.aldania.core.data.gdc.CheckAcceptDepositResponse;
import com.aldania.core.managers.SessionManager;
import com.aldania.core.network.packets.GdcPacket;

public final class CheckAcceptDepositPacket extends GdcPacket {

	private final String mUri;
	private CheckAcceptDepositResponse mResponse = null;
	
	public CheckAcceptDepositPacket(SessionManager session, String checkAcceptDepositRequest) {
		super(session);
		mUri = "Account/CheckAccept/Deposit";
		setRequestPath(checkAcceptDepositRequest);
	}

	@Override
	public final boolean isVersion3Packet() {
		return true;
	}
	
	@Override
	public final int getHttpMethod() {
		return 1;
	}

	@Override
	public final String getUri() {
		return mUri;
	}

	@Override
	public final void setResponse(String response) {
		super.setResponse(response);
		
		mResponse = mGson.fromJson(response, CheckAcceptDepositResponse.class);
		setGdcResponse(mResponse);
	}
	
	/**
	 * Returns null until setResponse has run.
	 */
	public final CheckAcceptDepositResponse getCheckAcceptDepositResponse() {
		return mResponse;
	}

}
