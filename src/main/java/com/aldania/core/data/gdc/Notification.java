/*
 * Immutable notification record holding a long date, a subject, a summary, a detail and an int
 * type. WARNING, COMPLETED and FAILED give type values 1 to 3.
 */
package com.aldania.core.data.gdc;

public class Notification
{
    public static final int WARNING=1;
    public static final int COMPLETED=2;
    public static final int FAILED=3;

    public final long date;
    public final String subject;
    public final String summary;
    public final String detail;
    public final int type;

    public Notification(long date, String subject, String summary, String detail, int type)
    {
        super();
        this.date = date;
        this.subject = subject;
        this.summary = summary;
        this.detail = detail;
        this.type = type;
    }
}
