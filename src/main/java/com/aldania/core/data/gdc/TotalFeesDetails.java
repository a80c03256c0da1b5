/*
 * Fee details for the prior month and year to date.
 */
package com.aldania.core.data.gdc;

public class TotalFeesDetails {
    public FeeDetails PriorMonth;
    public FeeDetails YearToDate;
}
