/*
 * Fetches the pending transactions of one account. The constructor builds the URI from the account
 * id, and the parent receives AccountTransactionResponse as the reply type. The static cache pulls
 * the Transactions array from a parsed reply, and the packet reports itself as version 3.
 */
package com.aldania.core.network.account.packets;

import com.aldania.core.data.gdc.AccountTransactionResponse;
import com.aldania.core.data.gdc.TransactionFields;
import com.aldania.core.extension.GDArray;
import com.aldania.core.log.Logging;
import com.aldania.core.managers.SessionManager;
import com.aldania.core.network.packets.GdcGetPacket;
import com.aldania.core.network.policy.GdcCache;
import com.aldania.core.util.LptUtil;

public final class PendingTransactionsPacket extends GdcGetPacket {
    @Override
    public boolean isVersion3Packet() {
        return true;
    }

    public PendingTransactionsPacket(SessionManager sessionManager,String accountId)
    {
        super(sessionManager,AccountTransactionResponse.class);
        // The two negations cancel, so the error is logged when the id is null or empty.
        // Construction still goes on, and the id is appended as it is.
        if(!!LptUtil.isNullOrEmpty(accountId))
        {
            Logging.e("accountId is null");
        }
        m_uri = "Account/Transactions/Pending/"+accountId;
    }

    public static final GdcCache<GDArray<TransactionFields>, AccountTransactionResponse> cache =
            new GdcCache<GDArray<TransactionFields>, AccountTransactionResponse>() {
        @Override
        public GDArray<TransactionFields> extract(AccountTransactionResponse source) {
            return source.Transactions;
        }
    };
}
