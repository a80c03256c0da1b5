package com.aldania.core.network.registration.packets;

import com.aldania.core.data.gdc.VerifyPhoneRequest;
import com.aldania.core.data.gdc.VerifyPhoneResponse;
import com.aldania.core.managers.SessionManager;
import com.aldania.core.network.packets.GdcPacket;

/**
 * Registration/VerifyPhone Verifies the user's phone number
 * 
 */
public class VerifyPhonePacket extends GdcPacket {
	VerifyPhoneResponse mResponse = null;

	/**
	 * The constructor
	 * 
	 * @param manager
	 * @param request
	 *            - VerifyPhoneRequest object contains the phone verification code
	 * @param dontGenerateVerificationCodes
	 *            - Tells the server not to generate the verification codes
	 */
	public VerifyPhonePacket(SessionManager manager, VerifyPhoneRequest request, boolean dontGenerateVerificationCodes) {
		super(manager);

		// The request is changed in place: after this its Code holds the encrypted value.
		request.Code = encryptFieldValue(request.Code);
		// This overrides the caller's value and must happen before toJson to take effect.
		request.DontGenerateVerificationCodes = dontGenerateVerificationCodes;
		setRequestString(mGson.toJson(request));
	}

	@Override
	public int getHttpMethod() {
		// POST
		return 1;
	}

	@Override
	public String getUri() {
		return "Registration/VerifyPhone";
	}

	@Override
	public void setResponse(String response) {
		super.setResponse(response);
		mResponse = mGson.fromJson(response, VerifyPhoneResponse.class);
		setGdcResponse(mResponse);
	}

	/**
	 * @return VerifyPhoneResponse : the response from the GDC with the
	 *         status of the phone verification.
	 */
	public VerifyPhoneResponse getVerifyPhoneResponse() {
		return mResponse;
	}
}
