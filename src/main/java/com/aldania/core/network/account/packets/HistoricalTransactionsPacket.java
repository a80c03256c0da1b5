/*
 * Fetches one page of past transactions for an account, ending at a given date. The extended flag
 * picks a page size of 100 or 50. The end date goes into the query as a UTC timestamp, and
 * getFetchCount reports the page size used. One static response cache is shared by all instances.
 */
package com.aldania.core.network.account.packets;

import android.support.v4.media.c_2;

import com.aldania.core.data.gdc.AccountTransactionResponse;
import com.aldania.core.log.Logging;
import com.aldania.core.managers.SessionManager;
import com.aldania.core.network.packets.GdcGetPacket;
import com.aldania.core.network.policy.GdcResponseCache;
import com.aldania.core.util.LptUtil;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

public final class HistoricalTransactionsPacket extends GdcGetPacket
{
	public final static GdcResponseCache<AccountTransactionResponse> _cache = new GdcResponseCache<>();
	public HistoricalTransactionsPacket(SessionManager sessManager, String accountID, Date endDate, boolean extended)
	{
		super(sessManager, AccountTransactionResponse.class);
		// These checks only log through Logging.e; they do not stop the constructor.
		if (endDate == null) Logging.e("endDate is null");
		if (LptUtil.isEmpty(accountID)) Logging.e("accountId is null");
		if (!(endDate.compareTo(new Date()) <= 0)) Logging.e("endData is before today");

		// The literal 'Z' suffix in the pattern is correct only because the next line sets the
		// formatter to the Zulu (UTC) zone; the default zone would give local time wrongly marked
		// as UTC.
		SimpleDateFormat f = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss'Z'", Locale.US);
		f.setTimeZone(TimeZone.getTimeZone("Zulu"));
		String endDateString = f.format(endDate);
		// The chosen count goes into the count query parameter, so the page size in the request
		// always matches what getFetchCount returns.
		if(extended) mFetchCount = 100;
		else		 mFetchCount = 50;

		m_uri = c_2.a(new StringBuilder()
				.append("Account/Transactions/Historic/").append(accountID)
				.append("?endDate=").append(endDateString)
				.append("&count="), mFetchCount, "&status=All");
	}

	public int getFetchCount() { return mFetchCount; }
	/**
	 * final, so the constructor's if/else must assign it exactly once on both branches.
	 */
	private final int mFetchCount;

	@Override
	public boolean isVersion3Packet() {
		return true;
	}
}
