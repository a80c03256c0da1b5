/*
 * Deletes one budget item. Both ids travel only in the path, no request string is set, and the
 * reply is parsed as a plain GdcResponse.
 */
package com.aldania.core.network.budget.packets;

import com.aldania.core.data.gdc.GdcResponse;
import com.aldania.core.managers.SessionManager;
import com.aldania.core.network.packets.GdcPacket;

import java.util.Locale;

public class RemoveBudgetItemPacket extends GdcPacket {

    private final String mAccountId;
    private final String mBudgetItemId;

    public RemoveBudgetItemPacket(SessionManager sessionManager, String accountId, String budgetItemId) {
        super(sessionManager);
        mAccountId = accountId;
        mBudgetItemId = budgetItemId;
    }

    @Override
    public String getUri() {
        // Account "a1" and item "b2" give "Budget/Delete/a1/b2". A null id prints as "null".
        return String.format(Locale.US, "Budget/Delete/%s/%s", mAccountId, mBudgetItemId);
    }

    @Override
    public void setResponse(String response) {
        super.setResponse(response);
        GdcResponse res = mGson.fromJson(response, GdcResponse.class);
        setGdcResponse(res);
    }

    @Override
    public int getHttpMethod() {
        return 1;
    }
}
