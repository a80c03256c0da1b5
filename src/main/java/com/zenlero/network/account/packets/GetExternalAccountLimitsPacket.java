package com.zenlero.network.account.packets;

import com.zenlero.data.gdc.AccountLimits;
import com.zenlero.data.gdc.GetExternalAccountLimitsResponse;
import com.zenlero.managers.SessionManager;
import com.zenlero.network.packets.GdcGetPacket;
import com.zenlero.network.policy.GdcCache;

import java.util.HashMap;

/**
 * GetExternalAccountLimitsPacket GETS the account limits for a particular
 * external account belonging to a user.
 */
public class GetExternalAccountLimitsPacket extends GdcGetPacket
{
	/**
	 * Holds one cache per external account ID, created on demand; the static map is shared by
	 * every instance and has no synchronization.
	 */
	private static HashMap<String, GdcCache<AccountLimits, GetExternalAccountLimitsResponse>>	_caches	= null;

	/**
	 * GetExternalAccountLimitsPacket GETS the account limits for a particular
	 * external account belonging to a user.
	 * 
	 * @param pManager
	 *            the SessionManager instance for this packet.
	 * @param pUserAccountId
	 *            is a unique identifier of the ZenleRo account for the user that
	 *            is making the transfer.
	 * @param pExternalAccountId
	 *            is a unique identifier of the external account for the user
	 *            that is making the transfer.
	 */
	public GetExternalAccountLimitsPacket(SessionManager pManager, String pUserAccountId,
			String pExternalAccountId)
	{
		super(pManager, GetExternalAccountLimitsResponse.class);
		m_uri = String.format(
				"Account/BankTransfer/ExternalAccount/Limits/%s?ExternalAccountID=%s",
				pUserAccountId, pExternalAccountId);
	}

	/**
	 * Calling this twice with the same ID returns the same cache; a new ID adds an entry that
	 * stays until removeCache or removeAll is called.
	 */
	public static GdcCache<AccountLimits, GetExternalAccountLimitsResponse> cache(String pExternalAccountId)
	{
		if(_caches == null)
		{
			_caches = new HashMap<String, GdcCache<AccountLimits, GetExternalAccountLimitsResponse>>();
		}

		if(!_caches.containsKey(pExternalAccountId))
		{
			GdcCache<AccountLimits, GetExternalAccountLimitsResponse> c = new GdcCache<AccountLimits, GetExternalAccountLimitsResponse>(){
				@Override
				public final AccountLimits extract(GetExternalAccountLimitsResponse pResult)
				{
					return pResult.AccountLimits;
				}};
				_caches.put(pExternalAccountId, c);
		}

		return _caches.get(pExternalAccountId);
	}

	public static void removeCache(String pExternalAccountId)
	{
		if(_caches != null && _caches.containsKey(pExternalAccountId))
		{
			// The cache is expired before its entry is removed, so any holder of the old reference
			// also sees it invalidated.
			_caches.get(pExternalAccountId).expire();
			_caches.remove(pExternalAccountId);
		}
	}

	/**
	 * Every cache is expired and then the map is cleared, but the map object itself is kept for
	 * reuse.
	 */
	public static void removeAll()
	{
		if(_caches != null)
		{
			for(GdcCache<AccountLimits, GetExternalAccountLimitsResponse> c : _caches.values())
			{
				c.expire();
			}

			_caches.clear();
		}
	}
}
