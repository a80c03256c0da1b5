/*
 * One customer contact point for a notification channel, with active and default flags.
 */
package com.aldania.core.data.gdc;

import com.aldania.core.data.gdc.enums.NotificationChannelType;

public class CustomerContact {
    public NotificationChannelType NotificationChannelType;
    public String Contact;
    public boolean IsActive;
    public boolean IsDefault;
}
