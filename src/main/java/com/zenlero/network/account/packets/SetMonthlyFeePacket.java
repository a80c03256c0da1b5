/*
 * Sends a request to set one account's monthly fee. The Money amount is wrapped in a
 * SetMonthlyFeeRequest and sent as JSON.
 */
package com.zenlero.network.account.packets;

import com.zenlero.data.Money;
import com.zenlero.data.gdc.GdcResponse;
import com.zenlero.data.gdc.SetMonthlyFeeRequest;
import com.zenlero.managers.SessionManager;
import com.zenlero.network.packets.GdcPacket;

public final class SetMonthlyFeePacket extends GdcPacket
{
	/**
	 * The path is kept in this field and returned through getUri instead of being written to
	 * m_uri. For example, account "12345" gives Account/Fee/Set/12345.
	 */
	private final String mUri;
	
	public SetMonthlyFeePacket(SessionManager sessionMan, String accountNumber, Money monthlyFee)
	{
		super(sessionMan);
		
		mUri = String.format("Account/Fee/Set/%s", accountNumber);
		
		String json = mGson.toJson(new SetMonthlyFeeRequest(monthlyFee));
		setRequestString(json);
	}
	
	@Override public final int getHttpMethod() { return 1; }
	@Override public final String getUri() { return mUri; }
	
	@Override public final void setResponse(String response)
	{
		super.setResponse(response);
		
		GdcResponse gdcResponse = mGson.fromJson(response, GdcResponse.class);
		setGdcResponse(gdcResponse);
	}
	
}
