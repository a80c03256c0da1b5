/*
 * Starts the scheduled-payment and history loads once holidays are fetched, showing cached lists
 * first. It raises pendingLoads once for each load before it starts, so the count is 2 while both
 * are outstanding, and rebuildRows waits until each result has lowered it.
 */
package com.aldania.core.activity.payment;

import com.aldania.core.managers.CalendarManager;
import com.aldania.core.network.user.payment.packets.GetPaymentHistoryPacket;

import java.util.HashSet;

class HolidayFetchCallback implements CalendarManager.HolidayFetchListener {
    private final BillPayPayeeDetailsActivity activity;

    public HolidayFetchCallback(BillPayPayeeDetailsActivity billPayPayeeDetailsActivity) {
        activity = billPayPayeeDetailsActivity;
    }

    @Override
    public void onHolidaysFetched(HashSet<String> holidays) {
        activity.scheduledPayments = activity.getScheduledPayments();
        activity.pendingLoads++;
        activity.accountDataManager.loadScheduledPayments(activity);
        activity.paymentHistory = GetPaymentHistoryPacket.cache.get();
        activity.pendingLoads++;
        activity.accountDataManager.loadPaymentHistory(activity);
    }
}
