/*
 * Pairs a NotificationChannelType with a boolean TurnOn value.
 */
package com.zenlero.data.gdc;

import com.zenlero.data.gdc.enums.NotificationChannelType;


public class NotificationChannelInfo
{
	public NotificationChannelType Channel;
	public boolean TurnOn;
}
