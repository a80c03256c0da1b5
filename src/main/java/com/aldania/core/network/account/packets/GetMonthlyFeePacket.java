/*
 * Fetches the monthly fee for one account; id "A1" gives "Account/Fee/A1". GdcGetPacket parses the
 * reply into MonthFeeResponse, and one static cache is shared by every instance.
 */
package com.aldania.core.network.account.packets;

import com.aldania.core.data.gdc.MonthFeeResponse;
import com.aldania.core.managers.SessionManager;
import com.aldania.core.network.packets.GdcGetPacket;
import com.aldania.core.network.policy.GdcResponseCache;

import java.util.Locale;

public final class GetMonthlyFeePacket extends GdcGetPacket
{
	// responses are kept for one hour
	public final static GdcResponseCache<MonthFeeResponse> cache = new GdcResponseCache<>(3600000L);

	public GetMonthlyFeePacket(SessionManager sessManager, String accountId)
	{
		super(sessManager, MonthFeeResponse.class);

		m_uri = String.format(Locale.US, "Account/Fee/%s", accountId);
	}
}
