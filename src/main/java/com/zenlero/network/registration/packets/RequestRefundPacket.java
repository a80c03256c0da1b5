/*
 * Sends card details by POST, encrypting the sensitive fields before serializing the request, and
 * keeps the parsed RequestRefundResponse.
 */
package com.zenlero.network.registration.packets;

import com.zenlero.data.gdc.RegistrationRequestRefundRequest;
import com.zenlero.data.gdc.RequestRefundResponse;
import com.zenlero.managers.SessionManager;
import com.zenlero.network.packets.GdcPacket;

/**
 * Registration/RefundCard Refund Card (and Account) information to users.
 * 
 */
public class RequestRefundPacket extends GdcPacket {

	private RequestRefundResponse mRequestRefundResponse;

	public RequestRefundPacket(SessionManager manager, RegistrationRequestRefundRequest request) {
		super(manager);

		// Encrypt the appropriate fields
		request.CVV = encryptFieldValue(request.CVV);
		// These assignments change the caller's request in place, so after construction its CVV,
		// PAN and Pin hold encrypted text; passing that object to another packet would encrypt
		// them again.
		request.PAN = encryptFieldValue(request.PAN);
		request.Pin = encryptFieldValue(request.Pin);

		// Serialization comes after all three encryptions, so none of those fields goes out in
		// plain form.
		setRequestString(mGson.toJson(request));
	}

	public RequestRefundResponse getRequestRefundResponse() {
		return mRequestRefundResponse;
	}

	@Override
	public void setResponse(String response) {
		super.setResponse(response);

		mRequestRefundResponse = mGson.fromJson(response, RequestRefundResponse.class);
		setGdcResponse(mRequestRefundResponse);
	}

	@Override
	public int getHttpMethod() {
		// POST
		return 1;
	}

	@Override
	public String getUri() {
		return "Registration/RefundCard";
	}

}
