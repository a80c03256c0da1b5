/*
 * Transfer limits as Money: global 30-day and in-process maxima, inbound and outbound 24-hour and
 * 30-day maxima, capacity minima and maxima per direction, and in-process maxima per direction.
 */
package com.aldania.core.data.gdc;

import com.aldania.core.data.Money;

public class AccountLimits {
    public Money Global30DayMax;
    public Money GlobalInProcessMax;

    public Money Outbound24HourMax;
    public Money Outbound30DayMax;

    public Money Inbound24HourMax;
    public Money Inbound30DayMax;

    public Money OutboundCapacityMin;
    public Money OutboundCapacityMax;

    public Money InboundCapacityMin;
    public Money InboundCapacityMax;

    public Money OutboundInProcessMax;
    public Money InboundInProcessMax;
}
