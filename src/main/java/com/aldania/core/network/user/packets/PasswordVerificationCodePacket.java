/*
 * Sends a password check to User/VerifyPassword with method code 1, encrypting the Password field
 * of the caller's request in place before serialization; the reply is parsed only as a base
 * GdcResponse.
 */
package com.aldania.core.network.user.packets;

import com.aldania.core.data.gdc.GdcResponse;
import com.aldania.core.data.gdc.PasswordVerificationCodeRequest;
import com.aldania.core.managers.SessionManager;
import com.aldania.core.network.packets.GdcPacket;

public class PasswordVerificationCodePacket extends GdcPacket
{
	public PasswordVerificationCodePacket(SessionManager sessionManager,
			PasswordVerificationCodeRequest input)
	{
		super(sessionManager);
		// Because the field is overwritten, reusing this request object would encrypt the password
		// again.
		input.Password=encryptFieldValue(input.Password);
		String reqString = mGson.toJson(input);
		setRequestString(reqString);
	}

	@Override
	public void setResponse(String response)
	{
		super.setResponse(response);
		setGdcResponse(mGson.fromJson(response, GdcResponse.class));
	}

	@Override
	public int getHttpMethod() {
		return 1;
	}

	@Override
	public String getUri() {
		return "User/VerifyPassword";
	}
}
