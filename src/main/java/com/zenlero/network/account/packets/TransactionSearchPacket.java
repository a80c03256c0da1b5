/*
 * Builds a GET request that searches one account's transactions for a term. One static cache is
 * shared by all instances, and its extract returns the response's Transactions array.
 */
package com.zenlero.network.account.packets;

import android.net.Uri;

import com.zenlero.data.gdc.TransactionFields;
import com.zenlero.data.gdc.TransactionSearchResponse;
import com.zenlero.extension.GDArray;
import com.zenlero.managers.SessionManager;
import com.zenlero.network.packets.GdcGetPacket;
import com.zenlero.network.policy.GdcCache;

public final class TransactionSearchPacket extends GdcGetPacket
{
	public static final GdcCache<GDArray<TransactionFields>, TransactionSearchResponse> cache = new GdcCache<GDArray<TransactionFields>, TransactionSearchResponse>() {
		@Override public final GDArray<TransactionFields> extract(TransactionSearchResponse response) {
			return response.Transactions;
		}
	};
	
	public TransactionSearchPacket(SessionManager sessionManager, String accountId, String searchTerm)
	{
		super(sessionManager, TransactionSearchResponse.class);
		
		StringBuilder uri = new StringBuilder("Account/Transactions/Search/").append(accountId);
        // Uri.encode percent-escapes the term so spaces or & cannot break the query: "coffee &
        // tea" becomes coffee%20%26%20tea. The account ID is appended as is.
        uri.append("?Term=").append(Uri.encode(searchTerm));
		
		m_uri = uri.toString();
	}
}
