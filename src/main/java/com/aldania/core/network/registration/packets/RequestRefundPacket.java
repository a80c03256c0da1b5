/*
 * Sends a card refund request to Registration/RefundCard with method code 1, encrypting the card
 * fields before Gson serializes the request; the reply becomes a RequestRefundResponse for the
 * getter and for setGdcResponse.
 */
package com.aldania.core.network.registration.packets;

import com.aldania.core.data.gdc.RegistrationRequestRefundRequest;
import com.aldania.core.data.gdc.RequestRefundResponse;
import com.aldania.core.managers.SessionManager;
import com.aldania.core.network.packets.GdcPacket;

public class RequestRefundPacket extends GdcPacket
{
	private RequestRefundResponse mRequestRefundResponse;

	public RequestRefundPacket(SessionManager sessionManager, RegistrationRequestRefundRequest request)
	{
		super(sessionManager);
		// encrypt fields
		request.CVV = encryptFieldValue(request.CVV);
		request.PAN = encryptFieldValue(request.PAN);
		request.Pin = encryptFieldValue(request.Pin);
		// Encryption overwrites the caller's CVV, PAN and Pin fields, so reusing the same request
		// object for another packet would run them through encryptFieldValue a second time.
		setRequestString(mGson.toJson(request));
	}

	public RequestRefundResponse getRequestRefundResponse(){
		return mRequestRefundResponse;
	}

	@Override
	public void setResponse(String response)
	{
		super.setResponse(response);
		mRequestRefundResponse = mGson.fromJson(response, RequestRefundResponse.class);
		setGdcResponse(mRequestRefundResponse);
	}

	@Override
	public int getHttpMethod() {
		return 1;
	}

	@Override
	public String getUri() {
		return "Registration/RefundCard";
	}
}
