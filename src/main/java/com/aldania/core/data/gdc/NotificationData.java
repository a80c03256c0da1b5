/*
 * Immutable record of an unread count, a notification list and a total count. The constructor
 * stores the given GDArray reference as is, so the list stays shared with the caller.
 */
package com.aldania.core.data.gdc;

import com.aldania.core.extension.GDArray;

public class NotificationData
{
    public final int mUnreadNotifications;
    public final GDArray<NotificationFields> mNotifications;
    public final int mTotalNotifications;

    public NotificationData(int unr, GDArray<NotificationFields> nts, int total)
    {
        this.mUnreadNotifications = unr;
        this.mNotifications = nts;
        this.mTotalNotifications = total;
    }
}
