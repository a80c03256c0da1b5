/*
 * Matches transactions whose Amount is at least a Money built from the stored int; compareTo >= 0
 * lets an equal amount match.
 */
package com.zenlero.extension;

import com.zenlero.data.Money;
import com.zenlero.data.gdc.TransactionFields;

public final class TransactionFilters$5 implements Pred
{
    final int minimumAmount;

    public TransactionFilters$5( final int minimumAmount )
    {
        this.minimumAmount = minimumAmount;
    }

    @Override
    public final boolean f( final Object o )
    {
        return ((TransactionFields) o).Amount.compareTo( new Money( this.minimumAmount ) ) >= 0;
    }

}
