/*
 * Requests a page of notifications and parses it into a typed response kept for the getter and
 * passed to the base. A shared static cache turns such a response into summary data: it sorts the
 * notification list in place with the manager's comparator, counts the entries whose IsRead is
 * false, and pairs that count with the server's total.
 */
package com.zenlero.network.notification.packet;

import com.zenlero.data.gdc.GetNotificationsResponse;
import com.zenlero.data.gdc.NotificationData;
import com.zenlero.data.gdc.NotificationFields;
import com.zenlero.extension.GDArray;
import com.zenlero.extension.GDIterable;
import com.zenlero.extension.Pred;
import com.zenlero.managers.NotificationDataManager;
import com.zenlero.managers.SessionManager;
import com.zenlero.network.packets.GdcPacket;
import com.zenlero.network.policy.GdcCache;

import java.util.Collections;

public class GetNotificationsPacket extends GdcPacket {

    public static GdcCache<NotificationData, GetNotificationsResponse> cache = new GdcCache<NotificationData, GetNotificationsResponse>(180000L) {
        @Override
        public final NotificationData extract(GetNotificationsResponse response) {
            GDArray<NotificationFields> notifications = response.Notifications;

            // Sort notifications
            if (notifications != null) {
                // Sorting changes the response's own list, so anything else holding that list sees
                // the new order.
                Collections.sort(notifications, new NotificationDataManager.NotificationsComparator());
            }

            // Taken from the reply rather than from the list, so it need not match the entries
            // fetched; e.g. 3 entries with one read give unreadCount 2 whatever this total is.
            int totalCount = response.TotalNotifications;

            // Get count of unread notifications
            GDArray<NotificationFields> unreadNotifications =  new GDIterable<NotificationFields>(notifications).
                    filter(new Pred<NotificationFields>() {
                        @Override
                        public boolean f(NotificationFields item) {
                            return item.IsRead == false;
                        }
                    }).toGDArray();
            int unreadCount = unreadNotifications.size();

            return new NotificationData(unreadCount, notifications, totalCount);
        }
    };

    /**
     * No setter exists, so every request asks for startIndex=0&max=100.
     */
    private int mStartIndex = 0;
    private int mMaxNotifications = 100;

    GetNotificationsResponse mResponse = null;

    public GetNotificationsPacket(SessionManager manager){
        super(manager);
    }

    @Override
    public int getHttpMethod() {
        return 0;
    }
    @Override
    public String getUri() {
        return "Notification/?startIndex=" + mStartIndex + "&max=" + mMaxNotifications;
    }

    @Override
    public void setResponse(String response) {
        super.setResponse(response);
        mResponse = mGson.fromJson(response, GetNotificationsResponse.class);
        setGdcResponse(mResponse);
    }

    public GetNotificationsResponse getGetNotificationsResponse()
    {
        return mResponse;
    }
}
