/*
 * Extends the common response with an account ID, notification settings and a flag for mobile
 * push.
 */
package com.aldania.core.data.gdc;

import com.aldania.core.extension.GDArray;

public class NotificationSettingsResponse extends GdcResponse
{
    public String AccountID;
    public GDArray<NotificationSettingFields> NotificationSettings;
    public boolean MobileChannelIsPush;

}
