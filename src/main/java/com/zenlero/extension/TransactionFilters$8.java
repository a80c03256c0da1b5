/*
 * Matches debit transactions by negating IsCredit, the complement of TransactionFilters$7.
 */
package com.zenlero.extension;

import com.zenlero.data.gdc.TransactionFields;

public final class TransactionFilters$8 implements Pred
{
    @Override
    public final boolean f( final Object o )
    {
        return !((TransactionFields) o).IsCredit;
    }

}
