/*
 * One notification channel's availability, channel type and display name within a default setting.
 */
package com.aldania.core.data.gdc;

import com.aldania.core.data.gdc.enums.NotificationChannelType;

public class DefaultNotificationChannelInfo {
    public boolean Available;
    public NotificationChannelType Channel;
    public String Name;
}
