/*
 * Request listing notification settings for an account and an operator account. The list starts
 * empty rather than null, so callers can add to it directly, and NType defaults to 1 unless
 * overwritten.
 */
package com.aldania.core.data.gdc;

import java.util.ArrayList;

public class SetNotificationSettingsRequest {
    public ArrayList<NotificationSettingFields> NotificationSettings = new ArrayList<NotificationSettingFields>();

    public String AccountID;

    public String OpAccountID;

    public int NType = 1;
}
