/*
 * Builds the Registration/SignUp body in the constructor: the email is normalized and then
 * encrypted, phone, PAN and CVV are encrypted, and the verification-code flag is copied in before
 * Gson serializes the request. The reply is parsed into a SignUpRegistrationResponse, and
 * isUserMethodPacket returns false.
 */
package com.aldania.core.network.registration.packets;

import com.aldania.core.data.gdc.SignUpRegistrationRequest;
import com.aldania.core.data.gdc.SignUpRegistrationResponse;
import com.aldania.core.managers.SessionManager;
import com.aldania.core.network.packets.GdcPacket;
import com.aldania.core.util.LptUtil;

public class SignUpPacket extends GdcPacket
{
	public SignUpRegistrationResponse mResponse = null;

    public SignUpPacket(SessionManager sessionManager,
    		SignUpRegistrationRequest signupRegistrationRequest, boolean dontGenerateVerificationCodes)
    {
    	super(sessionManager);

    	// Normalizing before encrypting means the encrypted value is of the normalized email, the
    	// same order EmailUpdatePacket uses for UserID.
    	signupRegistrationRequest.Email = encryptFieldValue(LptUtil.normalize(signupRegistrationRequest.Email));
    	signupRegistrationRequest.Phone = encryptFieldValue(signupRegistrationRequest.Phone);
    	signupRegistrationRequest.EncryptedPAN = encryptFieldValue(signupRegistrationRequest.EncryptedPAN);
    	signupRegistrationRequest.EncryptedCVV = encryptFieldValue(signupRegistrationRequest.EncryptedCVV);
    	signupRegistrationRequest.DontGenerateVerificationCodes = dontGenerateVerificationCodes;

    	// The caller's request object now holds encrypted values, so it should not be passed to
    	// another packet that encrypts them again.
    	String reqString = mGson.toJson(signupRegistrationRequest);
    	setRequestString(reqString);
    }

	/**
	 * 
	 * @return {@link SignUpRegistrationResponse}
	 */
    public SignUpRegistrationResponse getSignUpRegistrationResponse()
	{
		return mResponse;
	}
	

	@Override
	public void setResponse(String response) 
	{
		super.setResponse(response);
		mResponse = mGson.fromJson(response, SignUpRegistrationResponse.class);
		setGdcResponse(mResponse);
	}

	@Override
	public int getHttpMethod() {
		return 1;
	}

	@Override
	public String getUri() {
		return "Registration/SignUp";
	}

	@Override
	public boolean isUserMethodPacket() { return false; }
}
