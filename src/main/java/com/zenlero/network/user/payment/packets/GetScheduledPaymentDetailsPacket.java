package com.zenlero.network.user.payment.packets;

import com.zenlero.data.gdc.PaymentFields;
import com.zenlero.data.gdc.ScheduledPaymentDetailsResponse;
import com.zenlero.managers.SessionManager;
import com.zenlero.network.packets.GdcGetPacket;

public class GetScheduledPaymentDetailsPacket extends GdcGetPacket
{

	/**
	 * Return one scheduled payment detail.
	 * @param sess Session context
	 * @param acctID Target account ID
	 * @param payment The scheduled payment to fetch details for
	 * @param match When true, a recurring payment is looked up by its recurring model ID
	 */
	public GetScheduledPaymentDetailsPacket(SessionManager sess, String acctID, PaymentFields payment, boolean match)
	{
		super(sess, ScheduledPaymentDetailsResponse.class);
		
		StringBuilder str = new StringBuilder("Payment/Scheduled/Details/");
		
		str.append(acctID).append("/");
		
		/** Payee ID, payee type and recurrence are added to the url request. **/
		if(payment.IsRecurring() && match)
		{
			str.append(payment.RecurringPaymentModelID());
			str.append("?").append("PayeeID=").append(payment.PayeeID());
			str.append("&").append("PayeeType=").append(payment.getPayeeType());
			str.append("&").append("IsRecurring=").append(payment.IsRecurring());
		}
		else
		{
			str.append(payment.TransactionID());  
			str.append("?").append("PayeeID=").append(payment.PayeeID());
			str.append("&").append("PayeeType=").append(payment.getPayeeType());
			// The else branch always sends IsRecurring=false, even for a recurring payment when
			// match is false.
			str.append("&").append("IsRecurring=").append("false");
		}

		m_uri = str.toString();
	}
	
	/**
	 * Defaults match to true, so recurring payments are looked up by model ID.
	 */
	public GetScheduledPaymentDetailsPacket(SessionManager sess, String acctID, PaymentFields payment)
	{
		this(sess, acctID, payment, true);
	}

}
