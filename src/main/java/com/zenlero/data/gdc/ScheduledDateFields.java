/*
 * Holds a payment frequency and start and end times as strings.
 */
package com.zenlero.data.gdc;

public class ScheduledDateFields
{
    public String PaymentFrequecy;
    
    public String StartTime;
    
    public String EndTime;
}
