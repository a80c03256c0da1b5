package com.zenlero.network.registration.packets;

import com.zenlero.data.gdc.SignUpRegistrationRequest;
import com.zenlero.data.gdc.SignUpRegistrationResponse;
import com.zenlero.managers.SessionManager;
import com.zenlero.network.packets.GdcPacket;

/**
 * Registration/SignUp Request a verification code to be sent to a phone and an email in order to start the registration process
 * 
 */
public class SignUpPacket extends GdcPacket {

	SignUpRegistrationResponse mResponse = null;

	/**
	 * The constructor
	 * 
	 * @param manager
	 * @param request
	 *            - SignUpRegistrationRequest object with the user's email,
	 *            phone, pan and cvv
	 * @param dontGenerateVerificationCodes
	 *            - Tells the server not to generate the verification codes
	 */
	public SignUpPacket(SessionManager manager, SignUpRegistrationRequest request, boolean dontGenerateVerificationCodes) {
		super(manager);
		// Fields named Encrypted* still hold plain values until these calls replace them in place.
		request.Email = encryptFieldValue(request.Email);
		request.Phone = encryptFieldValue(request.Phone);
		request.EncryptedPAN = encryptFieldValue(request.EncryptedPAN);
		request.EncryptedCVV = encryptFieldValue(request.EncryptedCVV);
		// Set before serialisation, so it overrides whatever the caller put on the request.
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
		return "Registration/SignUp";
	}

	@Override
	public void setResponse(String response) {
		super.setResponse(response);
		mResponse = mGson.fromJson(response, SignUpRegistrationResponse.class);
		setGdcResponse(mResponse);
	}

	/**
	 * @return SignUpRegistrationResponse : the response from the GDC with the
	 *         status of the verification send.
	 */
	public SignUpRegistrationResponse getSignUpRegistrationResponse() {
		return mResponse;
	}
}
