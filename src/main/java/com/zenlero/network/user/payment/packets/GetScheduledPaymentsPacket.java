/*
 * Builds the GET URI that lists pending scheduled payments for an account and exposes a shared
 * response cache for them. The start date is always sent. The other PaymentHistoryRequest filters
 * are added only when set.
 */
package com.zenlero.network.user.payment.packets;

import com.zenlero.data.gdc.PaymentHistoryRequest;
import com.zenlero.data.gdc.PaymentScheduledResponse;
import com.zenlero.managers.SessionManager;
import com.zenlero.network.packets.GdcGetPacket;
import com.zenlero.network.policy.GdcResponseCache;
import com.zenlero.util.LptUtil;

public class GetScheduledPaymentsPacket extends GdcGetPacket
{
	public static final GdcResponseCache<PaymentScheduledResponse> cache = new GdcResponseCache<PaymentScheduledResponse>((byte) 0);

	/**
	 * Return all scheduled payments.
	 * @param sess Session context
	 * @param acctID Target account ID
	 * @param payments Collection of optional parameters
	 * @see com.zenlero.data.gdc.PaymentHistoryRequest PaymentHistoryRequest for optional request data
	 */
	public GetScheduledPaymentsPacket(SessionManager sess, String acctID, PaymentHistoryRequest payments)
	{
		super(sess, PaymentScheduledResponse.class);
		
		StringBuilder str = new StringBuilder("Payment/Pending/List/");
		
		str.append(acctID);
		
		// payments must not be null, since its fields are read directly.
		str.append("?startDate=").append(LptUtil.formatDate(payments.StartDate));
		
		// Counts of zero or less are left out, e.g. NumOfDays 30 with MaxNumberOfPayments 0 and no
		// paging token gives "Payment/Pending/List/A1?startDate=...&numOfDays=30".
		if(payments.NumOfDays > 0)
			str.append("&numOfDays=").append(payments.NumOfDays);
		
		if(payments.MaxNumberOfPayments > 0)
			str.append("&maxNumberOfPayments=").append(payments.MaxNumberOfPayments);
		
		if(payments.PagingToken != null)
			str.append("&pagingToken=").append(payments.PagingToken);
		
		m_uri = str.toString();
	}
	
	/**
	 * Uses a fixed name with no account or query, so every request of this type is tracked under
	 * one name.
	 */
	@Override public String getTimedPacketName()
	{
		return "Payment/Pending/List";
	}
}
