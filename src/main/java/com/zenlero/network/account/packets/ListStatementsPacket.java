package com.zenlero.network.account.packets;

import android.text.format.DateUtils;

import com.zenlero.data.gdc.ListStatementsResponse;
import com.zenlero.data.gdc.StatementItem;
import com.zenlero.managers.SessionManager;
import com.zenlero.network.packets.GdcGetPacket;
import com.zenlero.network.policy.GdcCache;

import java.util.ArrayList;

public final class ListStatementsPacket extends GdcGetPacket
{
	/**
	 * Entries are kept for an hour; the one cache serves every account and cycle range.
	 */
	public static final GdcCache<ArrayList<StatementItem>, ListStatementsResponse> cache = new GdcCache<ArrayList<StatementItem>, ListStatementsResponse>(DateUtils.HOUR_IN_MILLIS) { //cache for one hour
		@Override public final ArrayList<StatementItem> extract(ListStatementsResponse response) {
			return response.Statements;
		}
	};
	
	/**
	 * @param accountId account ID for which statements should be listed
	 * @param startingBillCycle the starting bill cycle of the first statement needed
	 * @param numberOfCycles the number of statements desired.
	 */
	public ListStatementsPacket(SessionManager sessionManager, String accountId, int startingBillCycle, int numberOfCycles)
	{
		super(sessionManager, ListStatementsResponse.class);
		
		// A bill cycle and count are sent as decimal integers, e.g.
		// StartingBillCycle=3&NumberOfCycles=6.
		m_uri = String.format("Account/StatementList/%s?StartingBillCycle=%d&NumberOfCycles=%d", accountId, startingBillCycle, numberOfCycles);
	}
}
