/*
 * Lists statements for an account over a range of bill cycles. GdcGetPacket parses the reply into
 * ListStatementsResponse, and the static cache keeps only its Statements list.
 */
package com.aldania.core.network.account.packets;

import com.aldania.core.data.gdc.ListStatementsResponse;
import com.aldania.core.data.gdc.StatementItem;
import com.aldania.core.managers.SessionManager;
import com.aldania.core.network.packets.GdcGetPacket;
import com.aldania.core.network.policy.GdcCache;

import java.util.ArrayList;
import java.util.Locale;

public final class ListStatementsPacket extends GdcGetPacket
{
	// statements are kept for one hour
	public final static GdcCache<ArrayList<StatementItem>, ListStatementsResponse> cache = new GdcCache<ArrayList<StatementItem>, ListStatementsResponse>(3600000L)
	{
		@Override
		public ArrayList<StatementItem> extract(ListStatementsResponse r) { return r.Statements; }
	};

	public ListStatementsPacket(SessionManager sessManager, String accountId, int startingBillCycle, int numberOfCycles)
	{
		super(sessManager, ListStatementsResponse.class);
		// Example: id "A1", startingBillCycle 0 and numberOfCycles 12 give
		// "Account/StatementList/A1?StartingBillCycle=0&NumberOfCycles=12"; Locale.US keeps the
		// integers in plain ASCII digits.
		m_uri = String.format(Locale.US, "Account/StatementList/%s?StartingBillCycle=%d&NumberOfCycles=%d", accountId, startingBillCycle, numberOfCycles);
	}
}
