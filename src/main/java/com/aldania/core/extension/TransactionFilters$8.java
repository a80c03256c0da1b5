package com.aldania.core.extension;

import com.aldania.core.data.gdc.TransactionFields;

/**
 * Keeps debit transactions; XOR with true negates IsCredit.
 */
public class TransactionFilters$8 implements Pred {
    @Override
    public boolean test(Object object) {
        return ((TransactionFields)object).IsCredit ^ true;
    }
}
