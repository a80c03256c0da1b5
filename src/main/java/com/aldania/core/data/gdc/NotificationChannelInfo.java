/*
 * Holds a channel enum, an int setting type and an on or off flag.
 */
package com.aldania.core.data.gdc;

import com.aldania.core.data.gdc.enums.NotificationChannelType;

public class NotificationChannelInfo
{
    public NotificationChannelType Channel;
    public int SettingType;
    public boolean TurnOn;
}
