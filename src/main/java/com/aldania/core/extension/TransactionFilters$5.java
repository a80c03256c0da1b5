package com.aldania.core.extension;

import com.aldania.core.data.Money;
import com.aldania.core.data.gdc.TransactionFields;

/**
 * Keeps transactions whose Amount is at least minAmount, inclusive.
 */
public class TransactionFilters$5 implements Pred {
    public final int minAmount;

    public TransactionFilters$5(int amount) {
        this.minAmount = amount;
    }

    @Override
    public boolean test(Object object) {
        // Amount is dereferenced directly, so it must be non-null.
        return ((TransactionFields)object).Amount.compareTo(new Money(this.minAmount)) >= 0;
    }
}
