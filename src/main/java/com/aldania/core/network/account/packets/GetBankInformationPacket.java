/*
 * Requests bank details for a routing number and keeps every answer in one static cache that all
 * instances share. The constructor only sets the URI. GdcGetPacket is handed the response class
 * for parsing, so this class adds no setResponse of its own.
 */
package com.aldania.core.network.account.packets;

import devinfo.StringUtils;

import com.aldania.core.data.gdc.GetBankInformationResponse;
import com.aldania.core.managers.SessionManager;
import com.aldania.core.network.packets.GdcGetPacket;
import com.aldania.core.network.policy.GdcCache;
import com.aldania.core.util.LptUtil;

import java.util.HashMap;

public final class GetBankInformationPacket extends GdcGetPacket
{
	/**
	 * Keeps a single map for all routing numbers. Each extract call adds or replaces one entry and
	 * returns the whole map, so fetching a new number does not drop the ones fetched before.
	 */
	public final static GdcCache<HashMap<String, GetBankInformationResponse>, GetBankInformationResponse> cache = new GdcCache<HashMap<String, GetBankInformationResponse>, GetBankInformationResponse>()
	{
		@Override
		public HashMap<String, GetBankInformationResponse> extract(GetBankInformationResponse r)
		{
			if (_cached == null) _cached = new HashMap<>();

			// Keys are normalized with LptUtil.normalizeRoutingNumber, so two spellings of one
			// routing number share an entry only when lookups are normalized the same way.
			String rn = LptUtil.normalizeRoutingNumber(r.RoutingNumber);

			_cached.put(rn, r);

			return _cached;
		}
	};

	public GetBankInformationPacket(SessionManager sessManager, String routingNumber)
	{
		super(sessManager, GetBankInformationResponse.class);
		m_uri = StringUtils.concat("Account/BankTransfer/ExternalAccount/BankInformation/", routingNumber);
	}
}
