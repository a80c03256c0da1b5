/*
 * Builds a GET request for one account's historic transactions up to a given day, with one static
 * response cache. It asks for 100 rows when fetchMax is set and 50 otherwise, and keeps that count
 * for getFetchCount.
 */
package com.zenlero.network.account.packets;

import com.zenlero.data.gdc.AccountTransactionResponse;
import com.zenlero.managers.SessionManager;
import com.zenlero.network.packets.GdcGetPacket;
import com.zenlero.network.policy.GdcResponseCache;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

public final class HistoricalTransactionsPacket extends GdcGetPacket
{
	public static final GdcResponseCache<AccountTransactionResponse> _cache = new GdcResponseCache<AccountTransactionResponse>((byte) 0);
	private final int mFetchCount;
	
	public HistoricalTransactionsPacket(SessionManager sessionManager, String accountId, Date endDate, boolean fetchMax)
	{
		super(sessionManager, AccountTransactionResponse.class);
		
		// The time part is a quoted literal, so the string always ends in T00:00:00Z whatever the
		// time of endDate; the UTC zone decides which calendar day is written.
		SimpleDateFormat bankDateFormat = new SimpleDateFormat("yyyy-MM-dd'T00:00:00Z'", Locale.US);
		bankDateFormat.setTimeZone(TimeZone.getTimeZone("Zulu"));
		
		// Make sure dateStr is in the format yyyy-MM-ddThh:mm:ssZ.
		String dateStr = bankDateFormat.format(endDate);
		
		mFetchCount = fetchMax ? 100 : 50;
		m_uri = "Account/Transactions/Historic/" + accountId + "?" + "endDate=" + dateStr + "&count=" + mFetchCount + "&status=All";
	}
	
	@Override public final boolean isVersion3Packet() { return true; }
	@Override public final String getTimedPacketName() { return "Account/Transactions/Historic"; }
	public final int getFetchCount() { return mFetchCount; }
	
}
