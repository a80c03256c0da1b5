/*
 * Builds a GET request for the transfers of one external bank account under an account. It keeps
 * one GdcCache per account ID in a static map that is created on first use. The constructor only
 * fills m_uri. cache() finds or creates the map entry, and that entry's extract picks Transfers
 * out of a GetTransfersResponse. removeCache() expires an entry before dropping it from the map.
 */
package com.zenlero.network.account.packets;

import com.zenlero.data.gdc.ACHTransfer;
import com.zenlero.data.gdc.GetTransfersResponse;
import com.zenlero.managers.SessionManager;
import com.zenlero.network.packets.GdcGetPacket;
import com.zenlero.network.policy.GdcCache;

import java.util.ArrayList;
import java.util.HashMap;

public class GetTransfersPacket extends GdcGetPacket {
	private static HashMap<String, GdcCache<ArrayList<ACHTransfer>, GetTransfersResponse>> _caches = null;
	
	public GetTransfersPacket(SessionManager sessionManager, String accountId, String externalAccountId) {
		super(sessionManager, GetTransfersResponse.class);
		
		StringBuilder uri = new StringBuilder(128);
		// Example: accountId "A1" and externalAccountId "E9" give
		// Account/BankTransfer/ExternalAccount/Transfer/List/A1?ExternalAccountID=E9.
		uri.append("Account/BankTransfer/ExternalAccount/Transfer/List/").append(accountId);
		
		uri.append("?ExternalAccountID=").append(externalAccountId);
		
		m_uri = uri.toString();
	}
	
	public static GdcCache<ArrayList<ACHTransfer>,GetTransfersResponse> cache(String accountId) {
		GdcCache<ArrayList<ACHTransfer>, GetTransfersResponse> cache = null;
		
		if (_caches == null)
			_caches = new HashMap<>();
		
		if (_caches.containsKey(accountId))
			cache = _caches.get(accountId);
		else {
			cache = new GdcCache<ArrayList<ACHTransfer>, GetTransfersResponse>() {
				@Override public final ArrayList<ACHTransfer> extract(GetTransfersResponse response) {
					return response.Transfers;
				}
			};
			_caches.put(accountId, cache);
			_caches.put(accountId, cache);
		}
		
		return cache;
	}
	
	public static void removeCache(String accountId) {
		if ((_caches == null) || (!_caches.containsKey(accountId))) {
			return;
		}
		_caches.get(accountId).expire();
		_caches.remove(accountId);
	}

}
