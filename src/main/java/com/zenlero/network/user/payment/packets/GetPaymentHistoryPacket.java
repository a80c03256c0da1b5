package com.zenlero.network.user.payment.packets;

import com.zenlero.data.gdc.PaymentFields;
import com.zenlero.data.gdc.PaymentHistoryRequest;
import com.zenlero.data.gdc.PaymentHistoryResponse;
import com.zenlero.extension.GDArray;
import com.zenlero.managers.SessionManager;
import com.zenlero.network.packets.GdcGetPacket;
import com.zenlero.network.policy.GdcCache;
import com.zenlero.util.LptUtil;

/**
 * This packet is used to get pending and completed payment history for the user.<p>
 * <b>GET - /Payment/History/{accountID}</b>
 * <br>See <i>{@link PaymentHistoryResponse}</i> for response data
 * <br>See <i>{@link PaymentHistoryRequest}</i> for optional request contents
 *
 */
public class GetPaymentHistoryPacket extends GdcGetPacket
{
	/**
	 * Shared across all instances; holds only the Payments array of the last response.
	 */
	public static final GdcCache<GDArray<PaymentFields>, PaymentHistoryResponse> cache = new PaymentHistoryCache();
	
	/**
	 * 
	 * @param sess Session context
	 * @param acctID Target account ID
	 * @param payments Collection of optional parameters
	 * @see com.zenlero.data.gdc.PaymentHistoryRequest PaymentHistoryRequest for optional request data
	 */
	public GetPaymentHistoryPacket(SessionManager sess, String acctID, PaymentHistoryRequest payments)
	{
		super(sess, PaymentHistoryResponse.class);
		
		StringBuilder str = new StringBuilder("Payment/History/");
		
		str.append(acctID);
		
		// startDate is always sent; the other parameters are added only when set.
		str.append("?startDate=").append(LptUtil.formatDate(payments.StartDate));
		
		// Zero or negative counts are left out of the query.
		if(payments.NumOfDays > 0)
			str.append("&numOfDays=").append(payments.NumOfDays);
		
		if(payments.MaxNumberOfPayments > 0)
			str.append("&maxNumberOfPayments=").append(payments.MaxNumberOfPayments);
		
		// The paging token is appended as is, without URL encoding.
		if(payments.PagingToken != null)
			str.append("&pagingToken=").append(payments.PagingToken);
		
		m_uri = str.toString();
	}
	
	/**
	 * Gives every history request the same name whatever the account or query.
	 */
	@Override public String getTimedPacketName()
	{
		return "Payment/History";
	}
}
