/*
 * Updates a budget item for an account. The item is wrapped in a Request and serialized as the
 * body. getUri builds the path from the account id when it is asked for. The reply is parsed only
 * as a base GdcResponse and registered with setGdcResponse; no typed response is kept.
 */
package com.aldania.core.network.budget.packets;

import com.aldania.core.data.gdc.BudgetItem;
import com.aldania.core.data.gdc.GdcResponse;
import com.aldania.core.managers.SessionManager;
import com.aldania.core.network.packets.GdcPacket;

public class UpdateBudgetItemPacket extends GdcPacket {
    private final String mAccountId;

    public UpdateBudgetItemPacket(SessionManager sessionManager, String accountId, BudgetItem budgetItem) {
        super(sessionManager);
        mAccountId = accountId;

        Request request = new Request(budgetItem);

        setRequestString(mGson.toJson(request));
    }

    @Override
    public String getUri() {
        // A null account id becomes 0: null gives "/Budget/Update/0" and "acc7" gives
        // "/Budget/Update/acc7".
        StringBuilder sbUri = new StringBuilder("/Budget/Update");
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
    public void setResponse(String uri) {
        super.setResponse(uri);

        GdcResponse res = mGson.fromJson(uri, GdcResponse.class);
        setGdcResponse(res);
    }

    @Override
    public int getHttpMethod() {
        return 1;
    }

    /**
     * Gives the JSON body the shape {"Item":{...}}, the same as the add packet.
     */
    public class Request {
        public final BudgetItem Item;

        public Request(BudgetItem item) {
            Item = item;
        }
    }
}
