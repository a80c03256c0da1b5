package com.zenlero.network.account.packets;

import com.zenlero.data.gdc.CheckAcceptCustomerDecisionRequest;
import com.zenlero.data.gdc.GdcResponse;
import com.zenlero.managers.SessionManager;
import com.zenlero.network.packets.GdcPacket;

/**
 * POST sending the customer's check-accept decision through the version 3 API.
 */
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

		// Parsed as a plain GdcResponse, so only the header and error fields are read.
		setGdcResponse(mGson.fromJson(p_response, GdcResponse.class));
	}
}
