/*
 * Sends credentials to User/Login with method code 1: the constructor builds a new LoginRequest,
 * encrypts the username and password, copies the remember-device flag and serializes the request.
 * The reply becomes a LoginResponse, and isVersion3Packet returns true.
 */
package com.aldania.core.network.user.packets;

import com.aldania.core.data.gdc.LoginRequest;
import com.aldania.core.data.gdc.LoginResponse;
import com.aldania.core.managers.SessionManager;
import com.aldania.core.network.packets.GdcPacket;

public class LoginPacket extends GdcPacket
{
	public LoginResponse mResponse = null;
	
	public LoginPacket(SessionManager sessionManager, String username,
			String password, Boolean rememberDevice)
	{
		super(sessionManager);
		// A fresh request object is built here, so nothing the caller owns is modified, unlike the
		// packets that encrypt fields of a passed-in request.
		LoginRequest request = new LoginRequest();	
		request.Password = encryptFieldValue(password);
		request.Username = encryptFieldValue(username);
		request.RememberDevice = rememberDevice; 
		String reqString = mGson.toJson(request);
		setRequestString(reqString);
	}
	
	public LoginResponse getLoginResponse()
	{
		return mResponse;
	}
	
	@Override
	public void setResponse(String response) 
	{
		super.setResponse(response);

		mResponse = mGson.fromJson(response, LoginResponse.class);
		setGdcResponse(mResponse);
	}

	@Override
	public int getHttpMethod() {
		return 1;
	}

	@Override
	public String getUri() {
		return "User/Login";
	}

	@Override
	public boolean isVersion3Packet() { return true; }
}
