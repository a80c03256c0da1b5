/*
 * Builds a POST request asking the server to resend phone verification codes. It carries the
 * encrypted number plus three flags: SMS or call, new phone, and session polling.
 */
package com.aldania.core.network.registration.packets;

import com.aldania.core.data.gdc.GdcResponse;
import com.aldania.core.data.gdc.PhoneCodeSendRequest;
import com.aldania.core.managers.SessionManager;
import com.aldania.core.network.packets.GdcPacket;

/**
 * Registration/PhoneCodeSend Requests the verification codes to be
 * re-sent to the user either via SMS or phone call
 */
public class PhoneCodeSendPacket extends GdcPacket {

	public PhoneCodeSendPacket(SessionManager session, String phoneNumberToVerify, boolean isSMS, boolean isNewPhone, boolean useSessionPolling) {
		super(session);
		PhoneCodeSendRequest request = new PhoneCodeSendRequest();
		// Only the number is encrypted; the three booleans are serialized as plain JSON values.
		request.Phone = encryptFieldValue(phoneNumberToVerify);
		request.IsSMS = isSMS;
		request.IsNewPhone = isNewPhone;
		request.UseSessionPolling = useSessionPolling;
		String requestJson = mGson.toJson(request);
		setRequestString(requestJson);
	}

	@Override
	public int getHttpMethod() {
		// POST
		return 1;
	}

	@Override
	public String getUri() {
		return "Registration/PhoneCodeSend";
	}

	@Override
	public void setResponse(String json) {
		super.setResponse(json);
		// The parsed reply is not kept in a field here; it is only passed to setGdcResponse.
		GdcResponse response = mGson.fromJson(json, GdcResponse.class);
		setGdcResponse(response);
	}

}
