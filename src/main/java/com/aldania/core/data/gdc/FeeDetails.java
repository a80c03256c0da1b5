/*
 * A fee amount with start and end dates kept as strings.
 */
package com.aldania.core.data.gdc;

import com.aldania.core.data.Money;

public class FeeDetails {
    public Money Amount;
    public String StartDate;
    public String EndDate;
}
