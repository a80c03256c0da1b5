/*
 * Fetches the first page of notifications and parses the reply into a GetNotificationsResponse.
 * The static cache is shared by all instances and built with a three-minute duration. Its extract
 * step turns a response into NotificationData by sorting the list in place and counting the unread
 * entries. The packet itself only builds the fixed paging URL and parses the reply.
 */
package com.aldania.core.network.notification.packet;

import android.text.format.DateUtils;

import com.aldania.core.data.gdc.GetNotificationsResponse;
import com.aldania.core.data.gdc.NotificationData;
import com.aldania.core.data.gdc.NotificationFields;
import com.aldania.core.extension.GDArray;
import com.aldania.core.extension.GDIterable;
import com.aldania.core.extension.Mappable;
import com.aldania.core.extension.Pred;
import com.aldania.core.managers.NotificationDataManager;
import com.aldania.core.managers.SessionManager;
import com.aldania.core.network.packets.GdcPacket;
import com.aldania.core.network.policy.GdcCache;

import java.util.Collections;

public class GetNotificationsPacket extends GdcPacket
{
    public static final GdcCache<NotificationData,GetNotificationsResponse> cache = new GdcCache<NotificationData, GetNotificationsResponse>(DateUtils.MINUTE_IN_MILLIS * 3)
    {
        @Override
        public NotificationData extract(GetNotificationsResponse response)
        {
            GDArray<NotificationFields> notifications = response.Notifications;
            int totalCount = response.TotalNotifications;

            // Sorting happens only when the list is present, and it reorders
            // response.Notifications itself, which is the same list object handed to
            // NotificationData below.
            if (notifications != null)
            {
                Collections.sort(response.Notifications, new NotificationDataManager.NotificationsComparator());
            }

            // Count the unread notifications
            Pred<NotificationFields> unreadPredicate = new Pred<NotificationFields>() {
                @Override
                public boolean test(NotificationFields in)
                {
                    return !in.IsRead;
                }
            };
            // Wraps the list, filters it with the unread predicate and materializes the matches
            // only to take their size; for example three notifications with one already read give
            // an unread count of 2.
            int unreadCount = new GDIterable<>(new Mappable<>(new GDIterable<>(notifications), unreadPredicate)).toList().size();

            return new NotificationData(unreadCount, notifications, totalCount);
        }
    };

    /**
     * Fixed paging values; with them getUri yields "Notification/?startIndex=0&max=100".
     */
    private final int mStartIndex = 0;
    private final int mMaxNotifications = 100;

    public GetNotificationsResponse mResponse = null;

    public GetNotificationsPacket(SessionManager sm) {

        super(sm);
    }

    public GetNotificationsResponse getGetNotificationsResponse()
    {
        return mResponse;
    }

    @Override
    public String getUri()
    {
        return "Notification/" + "?startIndex=" + mStartIndex + "&max=" + mMaxNotifications;
    }

    @Override
    public void setResponse(String data){
        super.setResponse(data);
        mResponse = mGson.fromJson(data, GetNotificationsResponse.class);
        setGdcResponse(mResponse);
    }


    @Override
    public int getHttpMethod()
    {
        return 0;
    }
}
