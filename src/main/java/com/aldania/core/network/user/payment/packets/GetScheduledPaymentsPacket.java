/*
 * Lists an account's pending payments at Payment/Pending/List/, building the same query parameters
 * as the payment history request from a PaymentHistoryRequest. It also exposes a static
 * GdcResponseCache typed on PaymentScheduledResponse.
 */
package com.aldania.core.network.user.payment.packets;

import com.aldania.core.data.gdc.PaymentHistoryRequest;
import com.aldania.core.data.gdc.PaymentScheduledResponse;
import com.aldania.core.managers.SessionManager;
import com.aldania.core.network.packets.GdcGetPacket;
import com.aldania.core.network.policy.GdcResponseCache;
import com.aldania.core.util.LptUtil;

public class GetScheduledPaymentsPacket extends GdcGetPacket
{
    public GetScheduledPaymentsPacket(SessionManager session, String accountId, PaymentHistoryRequest fields)
    {
        super(session, PaymentScheduledResponse.class);
        StringBuilder s = new StringBuilder("Payment/Pending/List/");

        s.append(accountId);
        s.append("?startDate=");
        s.append(LptUtil.formatDate(fields.StartDate));

        // Each optional parameter is added only when it is positive or non-null; for example,
        // MaxNumberOfPayments 0 and PagingToken null leave only startDate and, if positive,
        // numOfDays.
        if(fields.NumOfDays > 0)
        {
            s.append("&numOfDays=");
            s.append(fields.NumOfDays);
        }

        if(fields.MaxNumberOfPayments > 0)
        {
            s.append("&maxNumberOfPayments=");
            s.append(fields.MaxNumberOfPayments);
        }

        if(fields.PagingToken != null)
        {
            s.append("&pagingToken=");
            s.append(fields.PagingToken);
        }
        m_uri = s.toString();
    }

    public static final GdcResponseCache<PaymentScheduledResponse> cache = new GdcResponseCache<>();
}
