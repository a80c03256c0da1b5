/*
 * Matches credit transactions by returning the IsCredit flag as is.
 */
package com.zenlero.extension;

import com.zenlero.data.gdc.TransactionFields;

public final class TransactionFilters$7 implements Pred
{
    @Override
    public final boolean f( final Object o )
    {
        return ((TransactionFields) o).IsCredit;
    }

}
