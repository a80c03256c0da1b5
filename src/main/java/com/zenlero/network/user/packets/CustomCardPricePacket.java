/*
 * Requests a customer's fee through GdcGetPacket, which parses the reply as MonthFeeResponse. The
 * static cache is one instance shared by every packet of this class.
 */
package com.zenlero.network.user.packets;

import com.zenlero.data.gdc.MonthFeeResponse;
import com.zenlero.managers.SessionManager;
import com.zenlero.network.packets.GdcGetPacket;
import com.zenlero.network.policy.GdcResponseCache;

public class CustomCardPricePacket extends GdcGetPacket
{
	/**
	 * The cache that stores the CustomCardPrice responses in memory
	 */
	public static final GdcResponseCache<MonthFeeResponse> cache = new GdcResponseCache<MonthFeeResponse>((byte) 0);

	public CustomCardPricePacket(SessionManager m, String customerId)
	{
		super(m, MonthFeeResponse.class);
		// For example, customerId "42" gives "Account/Fee/42?FeatureID=101".
		m_uri = "Account/Fee/" + customerId + "?FeatureID=101";
	}
}
