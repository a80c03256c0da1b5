/*
 * Money caps for transfers. Inbound and outbound each have 24-hour, 30-day, in-process, and
 * capacity minimum and maximum amounts, and global has 30-day and in-process caps.
 */
package com.zenlero.data.gdc;

import com.zenlero.data.Money;

public class AccountLimits {
    public Money Global30DayMax;
    public Money GlobalInProcessMax;
    public Money Inbound24HourMax;
    public Money Inbound30DayMax;
    public Money InboundCapacityMax;
    public Money InboundCapacityMin;
    public Money InboundInProcessMax;
    public Money Outbound24HourMax;
    public Money Outbound30DayMax;
    public Money OutboundCapacityMax;
    public Money OutboundCapacityMin;
    public Money OutboundInProcessMax;
}
