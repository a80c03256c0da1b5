/*
 * Holds one process step's type, status, sequence number and dates as public fields with no
 * behavior.
 */
package com.aldania.core.data.gdc;

import com.aldania.core.data.gdc.enums.ActivityStatus;
import com.aldania.core.data.gdc.enums.ActivityType;

import java.util.Date;

/**
 * One step of a process, with its status.
 */
public class ProcessActivityFields
{
	public ActivityType Activity;
	public String ActivityName;
	public Date ChangeDate;
	public Date CreateDate;
	/**
	 * A primitive int, so an unset value reads as 0, not null.
	 */
	public int SequenceNumber;
	public ActivityStatus Status;
	public String StatusName;
}
