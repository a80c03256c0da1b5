/*
 * Adds a budget item for an account. The constructor wraps the item in a Request, so the JSON body
 * holds the item under an "Item" key. getUri appends the stored account id when the URI is asked
 * for. setResponse parses the reply into an AddBudgetItemResponse, which getAddBudgetItemResponse
 * returns.
 */
package com.aldania.core.network.budget.packets;

import com.aldania.core.data.gdc.AddBudgetItemResponse;
import com.aldania.core.data.gdc.BudgetItem;
import com.aldania.core.managers.SessionManager;
import com.aldania.core.network.packets.GdcPacket;

public class AddBudgetItemPacket extends GdcPacket {
    private String mAccountId = null;
    private AddBudgetItemResponse mResponse = null;

    public AddBudgetItemPacket(SessionManager mSessionManager, String accountId,
                               BudgetItem item) {
        super(mSessionManager);
        this.mAccountId = accountId;

        Request request = new Request(item);

        setRequestString(mGson.toJson(request));
    }

    @Override
    public String getUri() {
        // A null account id becomes a literal 0 segment: "acc7" gives "/Budget/Add/acc7" and null
        // gives "/Budget/Add/0".
        StringBuilder sbUri = new StringBuilder("/Budget/Add");
        if (mAccountId != null) {
            sbUri.append("/");
            sbUri.append(mAccountId);
        } else {
            sbUri.append("/");
            sbUri.append(0);
        }
        return sbUri.toString();
    }

    @Override
    public void setResponse(String response) {
        super.setResponse(response);
        mResponse = mGson.fromJson(response, AddBudgetItemResponse.class);
        setGdcResponse(mResponse);
    }

    /**
     * The field name Item is the JSON key the item is written under, e.g. {"Item":{...}}.
     */
    public class Request {
        public final BudgetItem Item;

        public Request(BudgetItem item) {
            Item = item;
        }
    }

    public AddBudgetItemResponse getAddBudgetItemResponse() {
        return mResponse;
    }

    @Override
    public int getHttpMethod() {
        return 1;
    }
}
