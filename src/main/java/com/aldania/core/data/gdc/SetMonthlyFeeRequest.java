/*
 * Request whose Amount is final and fixed at construction.
 */
package com.aldania.core.data.gdc;

import com.aldania.core.data.Money;

public class SetMonthlyFeeRequest {
    public final Money Amount;

    public SetMonthlyFeeRequest(Money amount)
    {
        Amount = amount;
    }
}
