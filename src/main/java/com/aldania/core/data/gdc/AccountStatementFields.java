/*
 * Holds a statement date as three separate ints, day of month, month and year, which the
 * constructor sets.
 */
package com.aldania.core.data.gdc;

public class AccountStatementFields {
    public int StatementDayOfMonth;
    public int StatementMonth;
    public int StatementYear;

    public AccountStatementFields(int DayOfMonth, int Month, int year){
        StatementMonth = Month;
        StatementYear = year;
        StatementDayOfMonth = DayOfMonth;
    }

}
