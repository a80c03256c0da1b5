/*
 * Sends a delete request for one external bank account linked to an account, as a JSON body built
 * from a Request. The reply is parsed only as a plain GdcResponse.
 */
package com.zenlero.network.account.packets;

import com.zenlero.data.gdc.GdcResponse;
import com.zenlero.managers.SessionManager;
import com.zenlero.network.packets.GdcPacket;

public final class RemoveExternalAccountPacket extends GdcPacket
{
	public RemoveExternalAccountPacket(SessionManager sessionManager, String accountId, String externalAccountId)
	{
		super(sessionManager);
		
		{
			m_uri = "Account/BankTransfer/ExternalAccount/Delete";
		}
		
		// The bare braces below only group the field assignments. Gson writes the JSON keys
		// AccountID and ExternalAccountID.
		Request request = new Request();
		{
			request.AccountID = accountId;
			request.ExternalAccountID = externalAccountId;
		}
		
		String json = mGson.toJson(request);
		
		setRequestString(json);
	}
	
	@Override public final int getHttpMethod() { return 1; }
	
	@Override public final void setResponse(String response)
	{
		super.setResponse(response);
		
		GdcResponse gdcResponse = mGson.fromJson(response, GdcResponse.class);
		setGdcResponse(gdcResponse);
	}
	
	static class Request
	{
		public String AccountID;
		public String ExternalAccountID;
	}
}
