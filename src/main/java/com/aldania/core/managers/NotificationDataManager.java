/*
 * Sends a request to add a custom notification, supplies the rule for judging its reply, and
 * provides an ordering for notification lists. addCustomNotification builds a packet and hands it
 * to the base class's requestWithCallback with event codes 19 and 20, together with an inline
 * callback. That callback counts the reply as a success only when IsAddNotificationSuccessful is
 * set. AddCustomNotificationCallback carries the same test as a named class.
 */
package com.aldania.core.managers;

import com.aldania.core.data.gdc.AddCustomNotificationResponse;
import com.aldania.core.data.gdc.CustomNotificationRequest;
import com.aldania.core.data.gdc.GdcResponse;
import com.aldania.core.data.gdc.NotificationFields;
import com.aldania.core.framework.inf.ILptServiceListener;
import com.aldania.core.network.notification.packet.AddCustomNotificationPacket;

import java.util.Comparator;

public class NotificationDataManager extends DataManager {
    public final SessionManager session;
    public final SessionManager requestContext;

    public NotificationDataManager() {
        super(13);
        session = SessionManager.instance;
        // Both fields refer to the same SessionManager.instance.
        requestContext = session;
    }

    public void addCustomNotification(ILptServiceListener listener, CustomNotificationRequest nRequest) {

        AddCustomNotificationPacket packet = new AddCustomNotificationPacket(session, nRequest);
        requestWithCallback(listener, packet,
            19, 20, new NetworkCallback() {
                @Override
                public boolean isSuccess(GdcResponse gdcResponse) {
                    // The cast assumes this packet yields an AddCustomNotificationResponse; any
                    // other response type would throw ClassCastException.
                    AddCustomNotificationResponse response = (AddCustomNotificationResponse) gdcResponse;
                    if (response.IsAddNotificationSuccessful) {
                        return true;
                    }
                    return false;
                }

                @Override
                public void onError(GdcResponse gdcResponse) {
                }
            });
    }

    /**
     * Sorts newest first, because n2's TimeStamp is compared with n1's: entries with timestamps 5
     * and 9 come out as 9, then 5. Null entries sort after all others. The raw Comparator casts
     * each argument, so anything other than NotificationFields throws ClassCastException.
     */
    public static class NotificationsComparator implements Comparator {
        @Override
        public int compare(Object o1, Object o2) {
            NotificationFields n1 = (NotificationFields) o1;
            NotificationFields n2 = (NotificationFields) o2;
            if (n1 == null) {
                return (n2 == null) ? 0 : 1;
            } else {
                return (n2 == null) ? -1 : n2.TimeStamp.compareTo(n1.TimeStamp);
            }
        }
    }

    /**
     * A custom notification counts as added only when the response says so.
     */
    public static class AddCustomNotificationCallback implements DataManager.NetworkCallback {
        public final NotificationDataManager manager;

        public AddCustomNotificationCallback(NotificationDataManager manager) {
            this.manager = manager;
        }

        @Override
        public boolean isSuccess(GdcResponse gdcResponse) {
            AddCustomNotificationResponse response = (AddCustomNotificationResponse) gdcResponse;
            return response.IsAddNotificationSuccessful;
        }

        @Override
        public void onError(GdcResponse gdcResponse) {
        }
    }
}
