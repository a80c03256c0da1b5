package com.aldania.core.managers;

import com.aldania.core.data.gdc.GdcResponse;
import com.aldania.core.data.gdc.ScheduledPaymentDetailsResponse;

/**
 * Caches scheduled payment details under the request URI key so the getters can find them.
 */
public class AccountDataManager$5 extends DataManager.SuccessCallback {
    public final AccountDataManager manager;
    public final String key;

    public AccountDataManager$5(AccountDataManager manager, String key) {
        manager.super();
        this.manager = manager;
        this.key = key;
    }

    @Override
    public boolean isSuccess(GdcResponse response) {
        manager.scheduledPaymentDetails.put(key, (ScheduledPaymentDetailsResponse) response);
        return true;
    }
}
