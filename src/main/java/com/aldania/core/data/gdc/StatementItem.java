/*
 * One statement's ID, date range, availability date, opening and closing balances, and content
 * type.
 */
package com.aldania.core.data.gdc;

import com.aldania.core.data.Money;

import java.util.Date;

public class StatementItem {
    public String StatementId;
    public Date StartDate;
    public Date EndDate;
    public Date AvailableDate;
    public Money OpeningBalance;
    public Money ClosingBalance;
    public String ContentType;
}
