/*
 * Marks the listed notifications read or unread; the constructor replaces the default empty list
 * with the caller's list.
 */
package com.zenlero.data.gdc;

import java.util.ArrayList;

public class MarkAsReadRequest {

	public boolean MarkAsRead;
	public ArrayList<String> NotificationIDs = new ArrayList<String>();
	
	public MarkAsReadRequest(ArrayList<String> notificationIDs, boolean status) {
		this.NotificationIDs = notificationIDs;
		this.MarkAsRead = status;
	}
	
}
