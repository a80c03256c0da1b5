/*
 * Response with notification entries plus total and unread counts.
 */
package com.zenlero.data.gdc;

import com.zenlero.extension.GDArray;

public class GetNotificationsResponse extends GdcResponse {

	public int TotalNotifications;
	public int TotalUnread;
	public GDArray<NotificationFields> Notifications;

}
