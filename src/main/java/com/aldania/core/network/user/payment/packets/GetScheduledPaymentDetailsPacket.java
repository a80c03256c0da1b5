/*
 * Requests the details of one scheduled payment for an account. The constructor chooses between
 * the recurring model's id and the single transaction's id, and the three-argument constructor
 * asks for the recurring form.
 */
package com.aldania.core.network.user.payment.packets;

import com.aldania.core.data.gdc.PaymentFields;
import com.aldania.core.data.gdc.ScheduledPaymentDetailsResponse;
import com.aldania.core.managers.SessionManager;
import com.aldania.core.network.packets.GdcGetPacket;

public class GetScheduledPaymentDetailsPacket extends GdcGetPacket
{
    public GetScheduledPaymentDetailsPacket(SessionManager session, String accountId, PaymentFields fields, boolean isRecurring)
    {
        super(session, ScheduledPaymentDetailsResponse.class);

        StringBuilder s = new StringBuilder("Payment/Scheduled/Details/");
        s.append(accountId);
        s.append("/");

        // The recurring form is used only when the payment itself is recurring and the caller
        // allows it. Passing false forces the transaction form even for a recurring payment, with
        // IsRecurring=false in the query.
        if(fields.IsRecurring() && isRecurring)
        {
            s.append(fields.RecurringPaymentModelID());
            s.append("?PayeeID=");
            s.append(fields.PayeeID());
            s.append("&PayeeType=");
            s.append(fields.getPayeeType());
            s.append("&IsRecurring=");
            s.append(fields.IsRecurring());
        }
        else
        {
            s.append(fields.TransactionID());
            s.append("?PayeeID=");
            s.append(fields.PayeeID());
            s.append("&PayeeType=");
            s.append(fields.getPayeeType());
            s.append("&IsRecurring=false");
        }

        m_uri = s.toString();
    }

    public GetScheduledPaymentDetailsPacket(SessionManager session, String accountId, PaymentFields fields)
    {
        this(session, accountId, fields, true);
    }
}
