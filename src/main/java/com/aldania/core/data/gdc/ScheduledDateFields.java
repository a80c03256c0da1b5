/*
 * Holds schedule start, end and frequency, all as strings.
 */
package com.aldania.core.data.gdc;

public class ScheduledDateFields {
    public String StartTime;
    public String EndTime;
    public String PaymentFrequecy;
}
