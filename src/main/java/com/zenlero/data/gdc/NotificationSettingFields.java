/*
 * One notification setting: its NotificationType, a list of per-channel entries, a rule value, a
 * Notification string and a setting ID.
 */
package com.zenlero.data.gdc;

import com.zenlero.data.gdc.enums.NotificationType;

import java.util.ArrayList;

public class NotificationSettingFields
{
    public NotificationType NotificationTypeID;
    public ArrayList<NotificationChannelInfo> Channels;
    public String NotificationRuleValue;
    public String Notification;
    public String NotificationSettingID;

}
