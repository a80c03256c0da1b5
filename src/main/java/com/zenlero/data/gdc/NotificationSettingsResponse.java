/*
 * Response extending GdcResponse with an account ID, a mobile push flag and the list of
 * notification settings.
 */
package com.zenlero.data.gdc;

import java.util.ArrayList;

public class NotificationSettingsResponse extends GdcResponse
{
	public String AccountID;
	public boolean MobileChannelIsPush;
	public ArrayList<NotificationSettingFields> NotificationSettings;
}
