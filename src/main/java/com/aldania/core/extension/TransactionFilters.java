package com.aldania.core.extension;

import com.aldania.core.data.gdc.TransactionFields;
import com.aldania.core.data.gdc.enums.MerchantCategoryTypeEnum;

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

    public static Pred<TransactionFields> posted() {
        return new TransactionFilters$2();
    }

    /** Declined, rejected, returned, expired or canceled transactions. */
    public static Pred<TransactionFields> cancelled() {
        return new TransactionFilters$3();
    }

    public static Pred<TransactionFields> pending() {
        return new TransactionFilters$4();
    }

    /** Matches transactions of at least the given whole-dollar amount. */
    public static Pred<TransactionFields> withAmount(final int amount) {
        return new TransactionFilters$5(amount);
    }

    public static Pred<TransactionFields> credit() {
        return new TransactionFilters$7();
    }

    public static Pred<TransactionFields> debit() {
        return new TransactionFilters$8();
    }

    public static Pred<TransactionFields> p2p() {
        return new TransactionFilters$10();
    }

    public static Pred<TransactionFields> merchantCategoryContains(final String contains) {
        return new TransactionFilters$11(contains);
    }
    
    public static Pred<TransactionFields> byCategoryType(final MerchantCategoryTypeEnum categorytype ) {
        return new TransactionFilters$13(categorytype);
    }

}
