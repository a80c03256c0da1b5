/*
 * Requests an account's budget items between two dates, with both dates formatted by
 * LptUtil.formatDate into the query string. GdcGetPacket parses the reply into a
 * GetBudgetItemsByDateResponse.
 */
package com.zenlero.network.budget.packets;

import com.zenlero.data.gdc.BudgetItem;
import com.zenlero.data.gdc.GetBudgetItemsByDateResponse;
import com.zenlero.managers.SessionManager;
import com.zenlero.network.packets.GdcGetPacket;
import com.zenlero.network.policy.GdcCache;
import com.zenlero.util.LptUtil;

import java.util.ArrayList;
import java.util.Date;

public class GetBudgetItemsByDatePacket extends GdcGetPacket {

    /**
     * Shared static cache whose extract step returns the response's own BudgetItems list, so a
     * cached value is the same list object the response holds.
     */
    public final static GdcCache<ArrayList<BudgetItem>, GetBudgetItemsByDateResponse> cache = new GdcCache<ArrayList<BudgetItem>, GetBudgetItemsByDateResponse>() {

        @Override
        public final ArrayList<BudgetItem> extract(GetBudgetItemsByDateResponse response) {
            return response.BudgetItems;
        }
    };

    public GetBudgetItemsByDatePacket(SessionManager sessionManager, String accountId, Date start, Date end) {
        super(sessionManager, GetBudgetItemsByDateResponse.class);

        m_uri = String.format("Budget/%s/Date?startDate=%s&endDate=%s", accountId, LptUtil.formatDate(start), LptUtil.formatDate(end));
    }
}
