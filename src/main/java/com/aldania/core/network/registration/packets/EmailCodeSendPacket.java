/*
 * Builds a POST request asking the server to send email verification codes. It carries the
 * encrypted address and a flag for whether the email is new, and reads back only a plain
 * GdcResponse status.
 */
package com.aldania.core.network.registration.packets;

import com.aldania.core.data.gdc.EmailCodeSendRequest;
import com.aldania.core.data.gdc.GdcResponse;
import com.aldania.core.managers.SessionManager;
import com.aldania.core.network.packets.GdcPacket;

/**
 * Registration/EmailCodeSend Requests the verification codes to be
 * re-sent to the user via email
 */
public class EmailCodeSendPacket extends GdcPacket {

	public EmailCodeSendPacket(SessionManager session, String emailToVerify, boolean isNewEmail) {
		super(session);
		EmailCodeSendRequest request = new EmailCodeSendRequest();
		// Only the address is encrypted; the IsNewEmail flag goes out as a plain JSON value.
		// Encryption must happen before the serialization below.
		request.Email = encryptFieldValue(emailToVerify);
		request.IsNewEmail = isNewEmail;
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
		return "registration/EmailCodeSend";
	}

	@Override
	public void setResponse(String json) {
		super.setResponse(json);
		GdcResponse response = mGson.fromJson(json, GdcResponse.class);
		setGdcResponse(response);
	}

}
