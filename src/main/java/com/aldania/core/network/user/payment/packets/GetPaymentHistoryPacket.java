/*
 * Requests an account's payment history, building the query string from the PaymentHistoryRequest
 * in the constructor. The static cache's extract keeps only the Payments array of a response.
 */
package com.aldania.core.network.user.payment.packets;

import com.aldania.core.data.gdc.PaymentFields;
import com.aldania.core.data.gdc.PaymentHistoryRequest;
import com.aldania.core.data.gdc.PaymentHistoryResponse;
import com.aldania.core.extension.GDArray;
import com.aldania.core.managers.SessionManager;
import com.aldania.core.network.packets.GdcGetPacket;
import com.aldania.core.network.policy.GdcCache;
import com.aldania.core.util.LptUtil;

public class GetPaymentHistoryPacket extends GdcGetPacket
{
    public GetPaymentHistoryPacket(SessionManager session, String accountId, PaymentHistoryRequest fields)
    {
        super(session, PaymentHistoryResponse.class);
        StringBuilder s = new StringBuilder("Payment/History/");

        s.append(accountId);
        s.append("?startDate=");
        s.append(LptUtil.formatDate(fields.StartDate));

        // Zero or negative counts and a null paging token are left out, so NumOfDays 30 with
        // nothing else gives Payment/History/<account>?startDate=<date>&numOfDays=30.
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

        // An empty-string token is still appended, as &pagingToken= with no value, and the token
        // is not URL encoded.
        if(fields.PagingToken != null)
        {
            s.append("&pagingToken=");
            s.append(fields.PagingToken);
        }
        m_uri = s.toString();
    }

    public static final GdcCache<GDArray<PaymentFields> , PaymentHistoryResponse> cache = new GdcCache<GDArray<PaymentFields>, PaymentHistoryResponse>()
    {
        @Override
        public GDArray<PaymentFields> extract(PaymentHistoryResponse val) {
            return val.Payments;
        }
    };
}
