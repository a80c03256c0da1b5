/*
 * Extends the common response with default notification settings and a push-only flag.
 */
package com.aldania.core.data.gdc;

import com.aldania.core.extension.GDArray;

public class NotificationSettingTypesResponse extends GdcResponse
{
    public GDArray<DefaultNotificationSettingInfo> NotificationSettings;
    public boolean IsPushOnly;

}
