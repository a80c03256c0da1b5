package com.aldania.core.extension;

import com.aldania.core.data.gdc.TransactionFields;

/**
 * Keeps credit transactions only.
 */
public class TransactionFilters$7 implements Pred {
    @Override
    public boolean test(Object object) {
        return ((TransactionFields)object).IsCredit;
    }
}
