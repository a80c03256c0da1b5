package com.zenlero.extension;

import com.zenlero.data.gdc.TransactionFields;
import com.zenlero.data.gdc.enums.MerchantCategoryTypeEnum;

/**
 * Factory for transaction predicates; each method returns a new filter instance that keeps its
 * argument.
 */
public final class TransactionFilters {

    /**
     * Matches transactions posted or dated at or after the current time minus the given number of
     * days.
     */
    public static Pred<TransactionFields> withinDays(final int days) {
        return new TransactionFilters$1(days);
    }

    public static Pred<TransactionFields> merchantCategoryContains(final String contains) {
        return new TransactionFilters$11(contains);
    }
    
    public static Pred<TransactionFields> byCategoryType(final MerchantCategoryTypeEnum categorytype ) {
        return new TransactionFilters$13(categorytype);
    }

}
