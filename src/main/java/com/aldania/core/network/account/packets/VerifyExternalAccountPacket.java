/*
 * Verifies a linked external bank account. The constructor serializes the caller's request as the
 * body for the fixed verify path. setResponse parses the reply into mResponse, which getResponse
 * returns and which is null until a reply arrives.
 */
package com.aldania.core.network.account.packets;

import com.aldania.core.data.gdc.VerifyExternalAccountRequest;
import com.aldania.core.data.gdc.VerifyExternalAccountResponse;
import com.aldania.core.managers.SessionManager;
import com.aldania.core.network.packets.GdcPacket;

public class VerifyExternalAccountPacket 
	extends GdcPacket
{
	public VerifyExternalAccountPacket(SessionManager sessionManager, VerifyExternalAccountRequest xfr)
	{
		super(sessionManager);
		m_uri = "Account/BankTransfer/ExternalAccount/Verify";
		// Passing the class makes Gson write fields by that declared type, so fields found only on
		// a subclass would be left out.
		String beriest = mGson.toJson(xfr, VerifyExternalAccountRequest.class);
		setRequestString(beriest);
	}
	
	public VerifyExternalAccountResponse mResponse;
	public VerifyExternalAccountResponse getResponse()
	{
		return mResponse;
	}

	@Override
	public void setResponse(String json) 
	{
		super.setResponse(json);
		mResponse = mGson.fromJson(json, VerifyExternalAccountResponse.class);
		setGdcResponse(mResponse);
	}

	@Override
	public int getHttpMethod() 
	{
		return 1;
	}
}
