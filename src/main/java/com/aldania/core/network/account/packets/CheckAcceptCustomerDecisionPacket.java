/*
 * Describes the check-accept customer-decision call. The constructor serializes the request object
 * with mGson into the request string. The overrides supply a fixed URI, HTTP method code 1 and the
 * version 3 flag. setResponse parses the reply only as a plain GdcResponse and does not keep a
 * typed copy.
 */
package com.aldania.core.network.account.packets;

import com.aldania.core.data.gdc.CheckAcceptCustomerDecisionRequest;
import com.aldania.core.data.gdc.GdcResponse;
import com.aldania.core.managers.SessionManager;
import com.aldania.core.network.packets.GdcPacket;

public class CheckAcceptCustomerDecisionPacket extends GdcPacket {

	String mUri = "Account/CheckAccept/CustomerDecision";

	public CheckAcceptCustomerDecisionPacket(SessionManager p_session, CheckAcceptCustomerDecisionRequest request) {
		super(p_session);

		setRequestString(mGson.toJson(request));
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
	public boolean isVersion3Packet() {
		return true;
	}

	@Override
	public void setResponse(String p_response) {
		super.setResponse(p_response);

		setGdcResponse(mGson.fromJson(p_response, GdcResponse.class));
	}
}
