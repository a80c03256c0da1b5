/*
 * Updates a budget item for an account the same way the add packet adds one. The item is wrapped
 * in a Request that is serialized as the body, and the account id is appended to /Budget/Update.
 * The reply is parsed as a plain GdcResponse and passed to the base class, with no typed getter
 * here.
 */
package com.zenlero.network.budget.packets;

import com.zenlero.data.gdc.BudgetItem;
import com.zenlero.data.gdc.GdcResponse;
import com.zenlero.managers.SessionManager;
import com.zenlero.network.packets.GdcPacket;

public class UpdateBudgetItemPacket extends GdcPacket {

    private String mAccountId = null;

    /**
     * Update a budget item
     *
     * @param sessionManager
     * @param budgetItem
     */
    public UpdateBudgetItemPacket(SessionManager sessionManager, String accountId, BudgetItem budgetItem) {
        super(sessionManager);

        mAccountId = accountId;

        Request updateBudgetItemRequest = new Request(budgetItem);

        setRequestString(mGson.toJson(updateBudgetItemRequest));

    }

    @Override
    public int getHttpMethod() {
        return 1;
    }

    @Override
    public String getUri() {
        StringBuilder uri = new StringBuilder("/Budget/Update");

        // A null account id falls back to the segment 0, so accountId "42" yields
        // /Budget/Update/42 and null yields /Budget/Update/0.
        if (mAccountId != null) {
            uri.append("/" + mAccountId);
        } else {
            uri.append("/0");
        }

        return uri.toString();
    }

    @Override
    public void setResponse(String response) {
        super.setResponse(response);
        GdcResponse r = mGson.fromJson(response, GdcResponse.class);
        setGdcResponse(r);
    }

    /**
     * Gives the body the shape of an object with one Item property.
     */
    class Request {
        public BudgetItem Item;

        public Request(BudgetItem budgetItem) {
            this.Item = budgetItem;
        }
    }
}
