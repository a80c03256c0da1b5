/*
 * Answers a login validation challenge at User/Validate with method code 1: the constructor nests
 * the challenge id and the encrypted answer in a LoginValidateFields inside a new
 * LoginValidateRequest, adds the remember-device flag and serializes the request. The reply is
 * parsed into a LoginValidateResponse, and isVersion3Packet returns true.
 */
package com.aldania.core.network.user.packets;

import com.aldania.core.data.gdc.LoginValidateFields;
import com.aldania.core.data.gdc.LoginValidateRequest;
import com.aldania.core.data.gdc.LoginValidateResponse;
import com.aldania.core.managers.SessionManager;
import com.aldania.core.network.packets.GdcPacket;

public class LoginValidatePacket extends GdcPacket
{
	public LoginValidateResponse mResponse = null;

	public LoginValidatePacket(SessionManager sessionManager, int validationId,
			String securityAnswer, boolean rememberDevice)
	{
		super(sessionManager);
		LoginValidateRequest request = new LoginValidateRequest();
		// The nested object must exist before its fields are set, or the next lines would throw.
		request.ValidationObject = new LoginValidateFields();
		// The numeric id is sent as text, so 42 becomes "42".
		request.ValidationObject.ValidationID = Integer.toString(validationId);
	    request.ValidationObject.ValidationAnswer = encryptFieldValue(securityAnswer);
	    request.RememberDevice = rememberDevice;
	    
	    String reqString = mGson.toJson(request);
		setRequestString(reqString);
	}
	
	public LoginValidateResponse getLoginValidateResponse()
	{
		return mResponse;
	}
	
	@Override
	public void setResponse(String response) 
	{
		super.setResponse(response);
		mResponse = mGson.fromJson(response, LoginValidateResponse.class);
		setGdcResponse(mResponse);
	}

	@Override
	public int getHttpMethod() {
		return 1;
	}

	@Override
	public String getUri() {
		return "User/Validate";
	}

	@Override
	public boolean isVersion3Packet() { return true; }
}
