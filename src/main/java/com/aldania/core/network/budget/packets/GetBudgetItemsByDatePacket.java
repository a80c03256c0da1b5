/*
 * Fetches an account's budget items between two dates as a GET. It offers a shared cache that
 * reduces each parsed response to its item list.
 */
package com.aldania.core.network.budget.packets;

import com.aldania.core.data.gdc.BudgetItem;
import com.aldania.core.data.gdc.GetBudgetItemsByDateResponse;
import com.aldania.core.managers.SessionManager;
import com.aldania.core.network.packets.GdcGetPacket;
import com.aldania.core.network.policy.GdcCache;
import com.aldania.core.util.LptUtil;

import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;

public class GetBudgetItemsByDatePacket extends GdcGetPacket {

    /**
     * Static and shared by every instance. extract returns the response's BudgetItems list itself
     * rather than a copy, and that list is null when the reply carried no such field.
     */
    public static final GdcCache<ArrayList<BudgetItem>, GetBudgetItemsByDateResponse>
            cache = new GdcCache<ArrayList<BudgetItem>, GetBudgetItemsByDateResponse>() {
        @Override
        public ArrayList<BudgetItem> extract(GetBudgetItemsByDateResponse responseObject) {
            return responseObject.BudgetItems;
        }
    };

    public GetBudgetItemsByDatePacket(SessionManager sessionManager, String accountId, Date startDate,
                                      Date endDate) {
        super(sessionManager, GetBudgetItemsByDateResponse.class);
        // For account "a1" the path is "Budget/a1/Date?startDate=...&endDate=...". Each date is
        // shown as LptUtil.formatDate renders it.
        m_uri = String.format(Locale.US,
                "Budget/%s/Date?startDate=%s&endDate=%s",
                accountId,
                LptUtil.formatDate(startDate),
                LptUtil.formatDate(endDate));
    }
}
