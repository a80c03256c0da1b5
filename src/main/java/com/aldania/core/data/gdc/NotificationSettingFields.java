/*
 * Holds one notification setting: a name, an ID, a type enum, a rule value as String and its
 * per-channel settings.
 */
package com.aldania.core.data.gdc;

import com.aldania.core.data.gdc.enums.NotificationType;

import java.util.ArrayList;

public class NotificationSettingFields
{
    public String Notification;
    public String NotificationSettingID;
    public NotificationType NotificationTypeID;
    public String NotificationRuleValue;
    public ArrayList<NotificationChannelInfo> Channels;
}
