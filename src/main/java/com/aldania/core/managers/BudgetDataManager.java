/*
 * Budget service front end. Each method builds one budget request packet with the shared session
 * and hands it to the base class with a pair of event codes. The dated item list and the
 * affordability limits go through the cached path with their packet class's static cache; the add,
 * update, remove and affordability calls go through the plain path.
 */
package com.aldania.core.managers;

import com.aldania.core.data.Money;
import com.aldania.core.data.gdc.BudgetItem;
import com.aldania.core.framework.inf.ILptServiceListener;
import com.aldania.core.network.budget.packets.AddBudgetItemPacket;
import com.aldania.core.network.budget.packets.CanIAffordItLimitsPacket;
import com.aldania.core.network.budget.packets.CanIAffordItPacket;
import com.aldania.core.network.budget.packets.GetBudgetItemsByDatePacket;
import com.aldania.core.network.budget.packets.RemoveBudgetItemPacket;
import com.aldania.core.network.budget.packets.UpdateBudgetItemPacket;

import java.util.Calendar;
import java.util.Date;
import java.util.TimeZone;

public final class BudgetDataManager extends DataManager {

    private SessionManager session;

    public BudgetDataManager() {
        super(15);
        // The session is read once, at construction, from SessionManager.instance and passed to
        // every packet.
        session = SessionManager.instance;
    }

    public final void getBudgetItemsByDate(ILptServiceListener listener, String accountId) {
        // The window starts five days before now in UTC and keeps the current time of day.
        Calendar now = Calendar.getInstance(TimeZone.getTimeZone("UTC"));
        now.add(Calendar.DAY_OF_MONTH, -5);

        Calendar cEnd = Calendar.getInstance(TimeZone.getTimeZone("UTC"));
        // The window ends thirty days ahead at 08:00 UTC, keeping the current minutes. Calendar is
        // lenient by default, so a day number past the month end rolls over: day 20 plus 30 gives
        // day 50, which lands in the next month.
        cEnd.set(Calendar.DAY_OF_MONTH, cEnd.get(Calendar.DAY_OF_MONTH) + 30);
        cEnd.set(Calendar.HOUR_OF_DAY, 8);

        // Cached path with event codes 0 and 1 and the static cache of GetBudgetItemsByDatePacket.
        requestCached(
                listener,
                new GetBudgetItemsByDatePacket(session,
                        accountId,
                        now.getTime(),
                        cEnd.getTime()),
                0,
                1,
				GetBudgetItemsByDatePacket.cache);
    }

    public final void addBudgetItem(ILptServiceListener listener,
                                    String accountId,
                                    BudgetItem budgetItem) {
        request(listener,
                new AddBudgetItemPacket(session, accountId, budgetItem),
                2,
                3);
    }

    public final void removeBudgetItem(ILptServiceListener listener,
                                       String accountId,
                                       String budgetItemId) {
        request(listener,
                new RemoveBudgetItemPacket(session, accountId, budgetItemId),
                6,
                7);
    }

    public final void updateBudgetItem(ILptServiceListener listener,
                                       String accountId,
                                       BudgetItem budgetItem) {
        request(listener,
                new UpdateBudgetItemPacket(session, accountId, budgetItem),
                4,
                5);
    }

    public final void canIAffordIt(ILptServiceListener listener,
                                   String accountId,
                                   Money amount,
                                   Date date) {
        request(listener,
                new CanIAffordItPacket(session, accountId, amount, date),
                8,
                9);
    }

    public final void canIAffordItLimits(ILptServiceListener listener,
                                         String accountId) {
		// The limits also go through the cached path, with event codes 12 and 13 and the packet's
		// static cache.
		requestCached(listener,
				new CanIAffordItLimitsPacket(session, accountId),
				12,
				13,
				CanIAffordItLimitsPacket.cache);
    }

}
