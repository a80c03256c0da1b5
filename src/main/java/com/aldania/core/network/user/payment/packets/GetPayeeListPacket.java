/*
 * Fetches the payee list and shares it through the static cache, which holds payees keyed by
 * PayeeID and is constructed with 60 * 60 * 1000L (3,600,000). getAllPayees and getPayee read that
 * cache through the overridden get, which returns an empty map instead of null when nothing is
 * cached.
 */
package com.aldania.core.network.user.payment.packets;

import com.aldania.core.data.gdc.PayeeFields2;
import com.aldania.core.data.gdc.PayeeResponse;
import com.aldania.core.extension.GDArray;
import com.aldania.core.managers.SessionManager;
import com.aldania.core.network.packets.GdcGetPacket;
import com.aldania.core.network.policy.GdcCache;
import com.aldania.core.util.LptUtil;

import java.util.HashMap;

public class GetPayeeListPacket extends GdcGetPacket
{
    public GetPayeeListPacket(SessionManager session)
    {
        super(session, PayeeResponse.class);
        m_uri = "Payment/Payee/List";
    }

    public static GDArray<PayeeFields2> getAllPayees()
    {
        return new GDArray<>(cache.get().values());
    }

    public static PayeeFields2 getPayee(String payeeId)
    {
        return cache.get().get(payeeId);
    }

    public static final GdcCache<HashMap<String, PayeeFields2>, PayeeResponse> cache = new GdcCache<HashMap<String, PayeeFields2>, PayeeResponse>(60 * 60 * 1000L)
    {
        @Override
        public HashMap<String, PayeeFields2> extract(PayeeResponse val)
        {
            HashMap<String, PayeeFields2> payees = new HashMap<>();

            // When two payees share a PayeeID, only the later one in the list is kept.
            for (PayeeFields2 payee : val.Payees)
            {
                // Payees without a street address are flagged with merchant number -1
                if(payee.Address == null || LptUtil.isEmpty(payee.Address.AddressLine1))
                    payee.MerchantNumber = -1;
                payees.put(payee.PayeeID, payee);
            }
            return payees;
        }

        @Override
        public HashMap<String, PayeeFields2> get()
        {
            // Returning a fresh empty map on a miss means getPayee gives null and getAllPayees an
            // empty array, and nothing written to that map is kept.
            HashMap<String, PayeeFields2> time = (HashMap<String, PayeeFields2>) _cached;
            if(time == null)
                return new HashMap<>();
            return time;
        }
    };
}
