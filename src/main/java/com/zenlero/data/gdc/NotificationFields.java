/*
 * One notification entry: title, body, timestamp, notification and type IDs, and a read flag.
 */
package com.zenlero.data.gdc;

import java.util.Date;

public class NotificationFields
{	
	public String Title;
	public String Body;
	public Date TimeStamp;
	public String NotificationId;
	public String NotificationTypeId;
	public boolean IsRead;
}
