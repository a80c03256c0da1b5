/*
 * Builds a GET request for one account's pending transactions. One static cache is shared by all
 * instances, and its extract returns the response's Transactions array.
 */
package com.zenlero.network.account.packets;

import com.zenlero.data.gdc.AccountTransactionResponse;
import com.zenlero.data.gdc.TransactionFields;
import com.zenlero.extension.GDArray;
import com.zenlero.managers.SessionManager;
import com.zenlero.network.packets.GdcGetPacket;
import com.zenlero.network.policy.GdcCache;

public final class PendingTransactionsPacket extends GdcGetPacket
{
	public static final GdcCache<GDArray<TransactionFields>, AccountTransactionResponse> cache = new GdcCache<GDArray<TransactionFields>, AccountTransactionResponse>() {
		@Override public final GDArray<TransactionFields> extract(AccountTransactionResponse response) {
			return response.Transactions;
		}
	};
	
	public PendingTransactionsPacket(SessionManager sessionManager, String accountId)
	{
		super(sessionManager, AccountTransactionResponse.class);
		
		m_uri = "Account/Transactions/Pending/" + accountId;
	}
	
	/**
	 * Marked as a version 3 packet. The timed name leaves out the account ID, so timings for every
	 * account share one name, as in HistoricalTransactionsPacket.
	 */
	@Override public final boolean isVersion3Packet() { return true; }
	@Override public final String getTimedPacketName() { return "Account/Transactions/Pending"; }
}
