package com.aldania.core.managers;

import com.aldania.core.data.gdc.AddCustomNotificationResponse;
import com.aldania.core.data.gdc.GdcResponse;

/**
 * A custom notification counts as added only when the response says so.
 */
public class NotificationDataManager$2 implements DataManager.NetworkCallback {
    public final NotificationDataManager manager;

    public NotificationDataManager$2(NotificationDataManager manager) {
        this.manager = manager;
    }

    @Override
    public boolean isSuccess(GdcResponse gdcResponse) {
        // The cast assumes the packet always yields an AddCustomNotificationResponse.
        AddCustomNotificationResponse response = (AddCustomNotificationResponse) gdcResponse;
        return response.IsAddNotificationSuccessful;
    }

    @Override
    public void onError(GdcResponse gdcResponse) {
    }
}
