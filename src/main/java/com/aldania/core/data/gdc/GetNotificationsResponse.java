/*
 * Extends the common response with a GDArray of notifications plus total and unread counts.
 */
package com.aldania.core.data.gdc;

import com.aldania.core.extension.GDArray;

public class GetNotificationsResponse extends GdcResponse
{
    //Fields
    public GDArray<NotificationFields> Notifications;
    public int TotalNotifications;
    public int TotalUnread;
}
