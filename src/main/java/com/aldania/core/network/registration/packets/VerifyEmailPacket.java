package com.aldania.core.network.registration.packets;

import com.aldania.core.data.gdc.VerifyEmailRequest;
import com.aldania.core.data.gdc.VerifyEmailResponse;
import com.aldania.core.managers.SessionManager;
import com.aldania.core.network.packets.GdcPacket;

/**
 * Registration/VerifyEmail Verifies the user's email address
 *  
 */
public class VerifyEmailPacket extends GdcPacket {
	VerifyEmailResponse mResponse = null;

	/**
	 * The constructor
	 * 
	 * @param manager
	 * @param request
	 *            - VerifyEmailRequest object containing the user's email
	 *            verification code
	 * @param dontGenerateVerificationCodes
	 *            - Tells the server not to generate the verification codes
	 */
	public VerifyEmailPacket(SessionManager manager, VerifyEmailRequest request, boolean dontGenerateVerificationCodes) {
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
		return "Registration/VerifyEmail";
	}

	@Override
	public void setResponse(String response) {
		super.setResponse(response);
		mResponse = mGson.fromJson(response, VerifyEmailResponse.class);
		setGdcResponse(mResponse);
	}

	/**
	 * @return VerifyEmailResponse : the response from the GDC with the status
	 *         of the email verification.
	 */
	public VerifyEmailResponse getVerifyEmailResponse() {
		return mResponse;
	}
}
