/*
 * Network callback that stores every response it is given in the manager's scheduledPaymentDetails
 * map under the URI it was built with, so a later fetch for the same URI replaces the earlier
 * entry. onError stores nothing, so a failed fetch leaves any earlier entry for that URI in place.
 */
package com.aldania.core.managers;

import com.aldania.core.data.gdc.GdcResponse;
import com.aldania.core.data.gdc.ScheduledPaymentDetailsResponse;

/**
 * Keeps the fetched details of a scheduled payment under its request URI, where
 * AccountDataManager.getCachedScheduledPaymentDetails looks them up.
 */
public class ScheduledPaymentDetailsCallback implements DataManager.NetworkCallback {
    public final AccountDataManager manager;
    public final String uri;

    public ScheduledPaymentDetailsCallback(AccountDataManager manager, String uri) {
        this.manager = manager;
        this.uri = uri;
    }

    @Override
    public boolean isSuccess(GdcResponse response) {
        // The cast is unchecked, so this callback must only be used for requests that answer with
        // a ScheduledPaymentDetailsResponse; any other type throws ClassCastException.
        manager.scheduledPaymentDetails.put(uri, (ScheduledPaymentDetailsResponse) response);
        return true;
    }

    @Override
    public void onError(GdcResponse response) {
    }
}
