/*
 * Schedule with start and end times as long values and a frequency string.
 */
package com.aldania.core.data.gdc;

public class PaymentSchedule {
    public long EndTime;
    public String PaymentFrequecy;
    public long StartTime;
}
