package com.zenlero.data.gdc;

import java.util.ArrayList;

/**
 * Request object used to request changes to a customers notification settings.
 */
public class SetNotificationSettingsRequest
{
	/* Fields */
	
	/**
	 * Array of objects each containing a single notification change.
	 */
	public ArrayList<NotificationSettingFields> NotificationSettings;
	
	/**
	 * Bank account Id of the customer's savings account to change notification settings.
	 */
	public String AccountID;
	
	/* Constructors */
	
	public SetNotificationSettingsRequest()
	{
		super();
		// Starts with an empty list so callers can add changes without a null check.
		this.NotificationSettings = new ArrayList<NotificationSettingFields>();
	}
}
