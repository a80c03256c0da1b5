/*
 * Carries notification IDs to delete; the constructor replaces the default empty list with the
 * caller's list.
 */
package com.aldania.core.data.gdc;

import java.util.ArrayList;

public class DeleteNotificationsRequest {

	public ArrayList<String> NotificationIDs = new ArrayList<String>();
	
	public DeleteNotificationsRequest(ArrayList<String> notificationIDs) {
		this.NotificationIDs = notificationIDs;
	}
	
}
