/*
 * Lists ACH transfers between an account and one external account. A static map holds a separate
 * transfers cache for each external account id. cache(id) builds and registers a cache on first
 * use and returns that same instance later. removeCache expires the cache and drops it from the
 * map, so the next cache(id) call creates a new one.
 */
package com.aldania.core.network.account.packets;

import com.google.android.gms.gcm.c_2;
import com.aldania.core.data.gdc.ACHTransfer;
import com.aldania.core.data.gdc.GetTransfersResponse;
import com.aldania.core.managers.SessionManager;
import com.aldania.core.network.packets.GdcGetPacket;
import com.aldania.core.network.policy.GdcCache;

import java.util.ArrayList;
import java.util.HashMap;

public class GetTransfersPacket extends GdcGetPacket
{
	private static HashMap<String, GdcCache<ArrayList<ACHTransfer>, GetTransfersResponse>> _caches;

	public GetTransfersPacket(SessionManager sessManager, String accountId, String externalAccountId)
	{
		super(sessManager, GetTransfersResponse.class);

		m_uri = c_2.a(128, "Account/BankTransfer/ExternalAccount/Transfer/List/", accountId, "?ExternalAccountID=", externalAccountId);
	}

	public static GdcCache<ArrayList<ACHTransfer>, GetTransfersResponse> cache(String externalAccountId)
	{
		if (_caches == null) _caches = new HashMap<>();

		// Returning the existing instance means every caller asking for one id shares a single
		// cache.
		if (_caches.containsKey(externalAccountId)) return _caches.get(externalAccountId);

		GdcCache<ArrayList<ACHTransfer>, GetTransfersResponse> _cache = new GdcCache<ArrayList<ACHTransfer>, GetTransfersResponse>()
		{
			@Override
			public ArrayList<ACHTransfer> extract(GetTransfersResponse r)
			{
				// Only the Transfers list is cached; the other response fields are not kept.
				return r.Transfers;
			}
		};

		_caches.put(externalAccountId, _cache);
		_caches.put(externalAccountId, _cache);

		return _cache;
	}

	public static void removeCache(String externalAccountId)
	{
		if(_caches != null && _caches.containsKey(externalAccountId))
		{
			// The cache is expired before it is removed, so code still holding the old instance
			// gets an expired cache and not a live one.
			_caches.get(externalAccountId).expire();
			_caches.remove(externalAccountId);
		}
	}
}
