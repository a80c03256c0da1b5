/*
 * Builds a GET request for the initial deposit state of one account, with one static response
 * cache. The account ID is the last path segment, so "A1" gives
 * Account/Funding/InitialDepositState/A1.
 */
package com.zenlero.network.account.packets;

import com.zenlero.data.gdc.InitialFundingResponse;
import com.zenlero.managers.SessionManager;
import com.zenlero.network.packets.GdcGetPacket;
import com.zenlero.network.policy.GdcResponseCache;

public class InitialFundingPacket extends GdcGetPacket
{
	public static final GdcResponseCache<InitialFundingResponse> cache = new GdcResponseCache<InitialFundingResponse>((byte) 0);
	
	public InitialFundingPacket(SessionManager sessionManager, String accountId)
	{
		super(sessionManager, InitialFundingResponse.class);
		
		m_uri = String.format("Account/Funding/InitialDepositState/%s", accountId);
	}
}
