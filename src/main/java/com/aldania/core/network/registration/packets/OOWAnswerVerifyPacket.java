/*
 * Sends an OOWAnswerVerifyRequest to Registration/OOWAnswerVerify with method code 1, serializing
 * the request unchanged and without field encryption; the reply is parsed into an
 * OOWAnswerVerifyResponse held in a public field. isUserMethodPacket returns false, as in the
 * sign-up and submit packets.
 */
package com.aldania.core.network.registration.packets;

import com.aldania.core.data.gdc.OOWAnswerVerifyRequest;
import com.aldania.core.data.gdc.OOWAnswerVerifyResponse;
import com.aldania.core.managers.SessionManager;
import com.aldania.core.network.packets.GdcPacket;

public class OOWAnswerVerifyPacket extends GdcPacket
{
	public OOWAnswerVerifyResponse mResponse = null;

	/**
	 * @param sessionManager the session manager
	 * @param request the request to send
	 */
	public OOWAnswerVerifyPacket(SessionManager sessionManager, OOWAnswerVerifyRequest request)
	{
		super(sessionManager);
		// Serialized at construction, so later edits to the request object do not reach the sent
		// body.
		String reqString = mGson.toJson(request);
		setRequestString(reqString);
	}
	
	public OOWAnswerVerifyResponse getOOWAnswerVerifyResponse()
	{
		return mResponse;
	}

	@Override
	public void setResponse(String response)
	{
		super.setResponse(response);
		mResponse = mGson.fromJson(response, OOWAnswerVerifyResponse.class);
		setGdcResponse(mResponse);
	}

	@Override
	public int getHttpMethod() {
		return 1;
	}

	@Override
	public String getUri() {
		return "Registration/OOWAnswerVerify";
	}

	@Override
	public boolean isUserMethodPacket() { return false; }
}
