/*
 * Requests the initial deposit state for one account; id "A1" gives
 * "Account/Funding/InitialDepositState/A1". GdcGetPacket parses the reply into
 * InitialFundingResponse, and one static cache is shared by all instances.
 */
package com.aldania.core.network.account.packets;

import com.aldania.core.data.gdc.InitialFundingResponse;
import com.aldania.core.managers.SessionManager;
import com.aldania.core.network.packets.GdcGetPacket;
import com.aldania.core.network.policy.GdcResponseCache;

import java.util.Locale;

public class InitialFundingPacket extends GdcGetPacket
{
	public final static GdcResponseCache<InitialFundingResponse> cache = new GdcResponseCache<>();

	public InitialFundingPacket(SessionManager sessManager, String accountId)
	{
		super(sessManager, InitialFundingResponse.class);
		m_uri = String.format(Locale.US, "Account/Funding/InitialDepositState/%s", accountId);
	}
}
