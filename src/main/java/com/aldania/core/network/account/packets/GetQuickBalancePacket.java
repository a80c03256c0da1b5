/*
 * Requests a quick balance for one account and adds a stored account digest to the query when one
 * exists. The reply is parsed into AccountBalanceResponse by GdcGetPacket, and isUserMethodPacket
 * is overridden to false for this request.
 */
package com.aldania.core.network.account.packets;

import android.net.Uri;

import com.aldania.core.data.gdc.AccountBalanceResponse;
import com.aldania.core.managers.SessionManager;
import com.aldania.core.network.packets.GdcGetPacket;
import com.aldania.core.network.packets.GdcPacket;

public final class GetQuickBalancePacket extends GdcGetPacket {

    public GetQuickBalancePacket(SessionManager sessionManager, String accountId) {
        super(sessionManager, AccountBalanceResponse.class);
        StringBuilder builder = new StringBuilder();
        builder.append("Account/QuickBalance/").append(accountId);
        String accountDigest = GdcPacket.getAccountBalanceDigest(accountId);
        // With no digest the URI is just "Account/QuickBalance/<id>". Otherwise the digest is
        // encoded with Uri.encode, so characters such as '+', '/' or '=' cannot break the query
        // string.
        if (accountDigest != null) {
            builder.append("?AccountDigest=").append(Uri.encode(accountDigest));
        }
        m_uri = builder.toString();
    }

    @Override
    public boolean isUserMethodPacket() {
        return false;
    }
}
