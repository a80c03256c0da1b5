package com.aldania.core.data.gdc;

import java.util.Date;

/**
 * A single notification as returned by the service.
 */
public class NotificationFields
{
    /** Unique ID for this notification*/
    public String NotificationId;

    /** Type of notification*/
    public String NotificationTypeId;

    /** The title of the notification*/
    public String Title;

    /** The full body of the notification*/
    public String Body;

    /** The timestamp of the notification*/
    public Date TimeStamp;

    /** Has the notification been read?*/
    public boolean IsRead;


}
