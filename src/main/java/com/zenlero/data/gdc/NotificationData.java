/*
 * Snapshot of a notification list: unread count, the notifications and the total count, all final
 * and set once in the constructor.
 */
package com.zenlero.data.gdc;

import com.zenlero.extension.GDArray;

public class NotificationData
{
	public final int mUnreadNotifications;

	public final GDArray<NotificationFields> mNotifications;

	public final int mTotalNotifications;

	/**
	 * Stores the given GDArray reference as is, without copying it.
	 */
	public NotificationData(int unreadNotifications,
			GDArray<NotificationFields> notifications, int totalNotifications)
	{
		mUnreadNotifications = unreadNotifications;
		mNotifications = notifications;
		mTotalNotifications = totalNotifications;
	}
}
