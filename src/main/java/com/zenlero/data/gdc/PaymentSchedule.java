/*
 * Schedule with a frequency string and start and end times held as long values.
 */
package com.zenlero.data.gdc;

public class PaymentSchedule
{
	public String PaymentFrequecy;
	public long StartTime;
	public long EndTime;
}
