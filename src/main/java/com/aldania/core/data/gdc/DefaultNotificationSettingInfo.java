/*
 * Default settings for one notification type: its rule, name and description, and the channels it
 * can use, held in a GDArray.
 */
package com.aldania.core.data.gdc;

import com.aldania.core.data.gdc.enums.NotificationType;
import com.aldania.core.extension.GDArray;

public class DefaultNotificationSettingInfo {
    public NotificationType NotificationType;
    public NotificationRule NotificationRule;
    public String NotificationName;
    public String Description;
    public GDArray<DefaultNotificationChannelInfo> NotificationChannels;
}
