/*
 * Fetches rewards information for one account and keeps the parsed GetRewardInfoResponse in a
 * private field as well as passing it to setGdcResponse. Unlike most packets here, getUri rebuilds
 * the URI on each call from the stored account id. A static response cache is shared by all
 * instances.
 */
package com.aldania.core.network.account.packets;

import app.config.LogMessageBuilder;

import com.aldania.core.data.gdc.GetRewardInfoResponse;
import com.aldania.core.managers.SessionManager;
import com.aldania.core.network.packets.GdcPacket;
import com.aldania.core.network.policy.GdcResponseCache;

public class GetRewardInfoPacket extends GdcPacket
{
	private String					mAccountID;
	private GetRewardInfoResponse	mResponse;
	
	public GetRewardInfoPacket(SessionManager sessionManager, String accountID) 
	{
		super(sessionManager);
		mAccountID = accountID;
	}

	@Override
	public String getUri() 
	{
		// Example: account id "A1" yields "Account/RewardInfo/A1".
		return LogMessageBuilder.begin("Account/RewardInfo/")
			.append(mAccountID).toString();
	}

	@Override
	public void setResponse(String response) 
	{
		super.setResponse(response);

		// mResponse is null until setResponse has run.
		mResponse = mGson.fromJson(response, GetRewardInfoResponse.class);
		setGdcResponse(mResponse);
	}

	@Override
	public int getHttpMethod() 
	{
		return 0;
	}

	// responses are kept for three minutes
	public final static GdcResponseCache<GetRewardInfoResponse> cache = new GdcResponseCache<GetRewardInfoResponse>(180000L, true);

	@Override
	public boolean isVersion3Packet() 
	{
		return true;
	}
}
