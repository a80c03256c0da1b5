package com.zenlero.network.account.packets;

import com.zenlero.data.gdc.MonthFeeResponse;
import com.zenlero.managers.SessionManager;
import com.zenlero.network.packets.GdcGetPacket;
import com.zenlero.network.policy.GdcResponseCache;

/**
 * GetMonthlyFeePacket GETS the fees of an account.
 */
public final class GetMonthlyFeePacket extends GdcGetPacket
{
	/**
	 * Uses the default GdcResponseCache settings, which hold the whole response; there is no
	 * per-account key, so every account shares it.
	 */
	public static final GdcResponseCache<MonthFeeResponse> cache = new GdcResponseCache<MonthFeeResponse>();

	/**
	 * GetMonthlyFeePacket GETS the Monthly fees of an account.
	 * 
	 * @param pManager
	 *            the SessionManager instance for this packet.
	 * @param pAccountId
	 *            an ID of a ZenleRo account to get the fees for.
	 */
	public GetMonthlyFeePacket(SessionManager pManager, String pAccountId)
	{
		super(pManager, MonthFeeResponse.class);
		m_uri = String.format("Account/Fee/%s", pAccountId);
	}
}
