/*
 * Notification record with a long date, three text fields and an int type; the constructor sets
 * all five public fields, which callers can still change later.
 */
package com.zenlero.data.gdc;

public class Notification
{
	/**
	 * Int codes 1 to 3 declared beside the type field; the constructor does not check that type
	 * holds one of them.
	 */
	public static final int WARNING = 0x01;
	public static final int COMPLETED = 0x02;
	public static final int FAILED = 0x03;

	public long date;
	public String subject;
	public String summary;
	public String detail;
	public int type;

	public Notification(long date, String subject, String summary, String detail, int type)
	{
		this.date = date;
		this.subject = subject;
		this.summary = summary;
		this.detail = detail;
		this.type = type;
	}
}
