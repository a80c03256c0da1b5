/*
 * Fetches transfer limits for one external bank account linked to an account. A static map holds
 * one limits cache per external account id. cache(id) creates that cache on first use and returns
 * the same instance afterwards. removeCache expires and drops one entry, and removeAll expires and
 * drops every entry, so a later cache(id) call starts with a fresh cache.
 */
package com.aldania.core.network.account.packets;

import com.aldania.core.data.gdc.AccountLimits;
import com.aldania.core.data.gdc.GetExternalAccountLimitsResponse;
import com.aldania.core.managers.SessionManager;
import com.aldania.core.network.packets.GdcGetPacket;
import com.aldania.core.network.policy.GdcCache;

import java.util.HashMap;
import java.util.Locale;

public class GetExternalAccountLimitsPacket extends GdcGetPacket
{
	private static HashMap<String, GdcCache<AccountLimits, GetExternalAccountLimitsResponse>> _caches;

	public GetExternalAccountLimitsPacket(SessionManager sessManager, String accountId, String externalAccountId)
	{
		super(sessManager, GetExternalAccountLimitsResponse.class);

		// Example: accountId "A1" and externalAccountId "E9" give
		// "Account/BankTransfer/ExternalAccount/Limits/A1?ExternalAccountID=E9".
		m_uri = String.format(Locale.US, "Account/BankTransfer/ExternalAccount/Limits/%s?ExternalAccountID=%s", accountId, externalAccountId);
	}

	public static GdcCache<AccountLimits, GetExternalAccountLimitsResponse> cache(String externalAccountId)
	{
		if (_caches == null) _caches = new HashMap<>();

		if (!_caches.containsKey(externalAccountId))
		{
			GdcCache<AccountLimits, GetExternalAccountLimitsResponse> _cache = new GdcCache<AccountLimits, GetExternalAccountLimitsResponse>()
			{
				@Override
				public AccountLimits extract(GetExternalAccountLimitsResponse r)
				{
					// Each cache keeps only the AccountLimits part of the response and discards
					// the rest.
					return r.AccountLimits;
				}
			};

			_caches.put(externalAccountId, _cache);
		}

		return _caches.get(externalAccountId);
	}

	public static void removeAll()
	{
		if (_caches != null)
		{
			for(GdcCache<AccountLimits, GetExternalAccountLimitsResponse> c : _caches.values())
			{
				// Each cache is told to expire before the map is emptied; clearing the map alone
				// would leave caches handed out earlier by cache() untouched.
				c.expire();
			}
			_caches.clear();
		}
	}

	public static void removeCache(String externalAccountId)
	{
		if(_caches != null && _caches.containsKey(externalAccountId))
		{
			_caches.get(externalAccountId).expire();
			_caches.remove(externalAccountId);
		}
	}
}
