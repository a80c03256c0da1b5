/*
 * Deletes one budget item, carrying both the account id and the item id only in the URI, with no
 * request body set. The reply is parsed as a plain GdcResponse and handed to the base class
 * without being kept here.
 */
package com.zenlero.network.budget.packets;

import com.zenlero.data.gdc.GdcResponse;
import com.zenlero.managers.SessionManager;
import com.zenlero.network.packets.GdcPacket;

public class RemoveBudgetItemPacket extends GdcPacket {

    private String mAccountId = null;
    private String mBudgetItemId = null;

    /**
     * Remove a budget item
     *
     * @param sessionManager
     * @param accountId
     * @param budgetItemId
     */
    public RemoveBudgetItemPacket(SessionManager sessionManager, String accountId, String budgetItemId) {
        super(sessionManager);

        mAccountId = accountId;
        mBudgetItemId = budgetItemId;
    }

    @Override
    public int getHttpMethod() {
        return 1;
    }

    @Override
    public String getUri() {
        // Account "A" and item "7" give Budget/Delete/A/7, and a null id is formatted as the text
        // null.
        return String.format("Budget/Delete/%s/%s", mAccountId, mBudgetItemId);
    }

    @Override
    public void setResponse(String response) {
        super.setResponse(response);
        GdcResponse r = mGson.fromJson(response, GdcResponse.class);
        setGdcResponse(r);
    }
}
