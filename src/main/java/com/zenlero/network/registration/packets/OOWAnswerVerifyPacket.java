package com.zenlero.network.registration.packets;

import com.zenlero.data.gdc.OOWAnswerVerifyRequest;
import com.zenlero.data.gdc.OOWAnswerVerifyResponse;
import com.zenlero.managers.SessionManager;
import com.zenlero.network.packets.GdcPacket;

/**
 * Registration/OOWAnswerVerify Verifies the user's Out of Wallet Questions.
 * 
 */
public class OOWAnswerVerifyPacket extends GdcPacket {
	OOWAnswerVerifyResponse mResponse = null;

	/**
	 * The constructor
	 * 
	 * @param manager
	 * @param request
	 *          - OOWAnswerVerifyRequest object sent as the request body
	 */
	public OOWAnswerVerifyPacket(SessionManager manager, OOWAnswerVerifyRequest request) {
		super(manager);

		// The answers are serialised as given; nothing in the request is encrypted here.
		String json = mGson.toJson(request);
		setRequestString(json);
	}

	@Override
	public int getHttpMethod() {
		// POST
		return 1;
	}

	@Override
	public String getUri() {
		return "Registration/OOWAnswerVerify";
	}

	@Override
	public void setResponse(String response) {
		super.setResponse(response);
		mResponse = mGson.fromJson(response, OOWAnswerVerifyResponse.class);
		setGdcResponse(mResponse);
	}

	/**
	 * @return OOWAnswerVerifyResponse : the response from the GDC with the
	 *         status of the answer verification.
	 */
	public OOWAnswerVerifyResponse getOOWAnswerVerifyResponse() {
		return mResponse;
	}

}
