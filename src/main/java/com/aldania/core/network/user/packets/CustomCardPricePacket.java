/*
 * Fetches the fee for one account from Account/Fee/<accountId>?FeatureID=101 through GdcGetPacket,
 * parsed as MonthFeeResponse, with a shared static cache using the default seven-minute period.
 */
package com.aldania.core.network.user.packets;

import com.aldania.core.data.gdc.MonthFeeResponse;
import com.aldania.core.managers.SessionManager;
import com.aldania.core.network.packets.GdcGetPacket;
import com.aldania.core.network.policy.GdcResponseCache;

public class CustomCardPricePacket extends GdcGetPacket
{
	public static final GdcResponseCache<MonthFeeResponse> cache = new GdcResponseCache<>();

	public CustomCardPricePacket(SessionManager sessionManager, String accountId)
	{
		super(sessionManager, MonthFeeResponse.class);
		this.m_uri = "Account/Fee/" + accountId  + "?FeatureID=101";
	}
}
