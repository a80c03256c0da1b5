/*
 * Searches one account's transactions for a term. The constructor builds the URI, and the parent
 * receives TransactionSearchResponse as the reply type. The static cache pulls the Transactions
 * array from a parsed reply.
 */
package com.aldania.core.network.account.packets;

import android.net.Uri;

import com.aldania.core.data.gdc.TransactionFields;
import com.aldania.core.data.gdc.TransactionSearchResponse;
import com.aldania.core.extension.GDArray;
import com.aldania.core.managers.SessionManager;
import com.aldania.core.network.packets.GdcGetPacket;
import com.aldania.core.network.policy.GdcCache;

public final class TransactionSearchPacket extends GdcGetPacket {
    public TransactionSearchPacket(SessionManager sessionManager, String accountId, String term) {
        super (sessionManager, TransactionSearchResponse.class);

        // Only the term is encoded, so "coffee shop" becomes "coffee%20shop", while the account id
        // is appended as given.
        m_uri = "Account/Transactions/Search/" + accountId + "?Term=" + Uri.encode(term);
    }

    public static final GdcCache<GDArray<TransactionFields>, TransactionSearchResponse> cache = new GdcCache<GDArray<TransactionFields>, TransactionSearchResponse>() {
        @Override
        public GDArray<TransactionFields> extract(TransactionSearchResponse source) {
           return source.Transactions;
        }
    };
}
