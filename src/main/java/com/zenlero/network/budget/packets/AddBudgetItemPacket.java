/*
 * Adds one budget item for an account. The item is wrapped in a Request object and serialized as
 * the body, while the account id goes into the URI path. The reply is parsed into an
 * AddBudgetItemResponse, which getAddBudgetItemResponse returns.
 */
package com.zenlero.network.budget.packets;

import com.zenlero.data.gdc.AddBudgetItemResponse;
import com.zenlero.data.gdc.BudgetItem;
import com.zenlero.managers.SessionManager;
import com.zenlero.network.packets.GdcPacket;

public class AddBudgetItemPacket extends GdcPacket {

    private String mAccountId = null;
    private AddBudgetItemResponse mResponse = null;

    /**
     * Add budget item
     *
     * @param sessionManager
     * @param budgetItem
     */
    public AddBudgetItemPacket(SessionManager sessionManager, String accountId, BudgetItem budgetItem) {
        super(sessionManager);

        mAccountId = accountId;

        Request addBudgetItemRequest = new Request(budgetItem);

        setRequestString(mGson.toJson(addBudgetItemRequest));
    }

    @Override
    public int getHttpMethod() {
        return 1;
    }

    @Override
    public String getUri() {
        StringBuilder uri = new StringBuilder("/Budget/Add");

        // A null account id is sent as 0, so the path always has its last segment: accountId "42"
        // gives /Budget/Add/42 and null gives /Budget/Add/0.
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
        mResponse = mGson.fromJson(response, AddBudgetItemResponse.class);
        setGdcResponse(mResponse);
    }

    public AddBudgetItemResponse getAddBudgetItemResponse() {
        return mResponse;
    }

    /**
     * Wraps the item so the JSON body is an object with a single Item property holding the
     * serialized BudgetItem.
     */
    class Request {
        public BudgetItem Item;

        public Request(BudgetItem budgetItem) {
            this.Item = budgetItem;
        }
    }
}
