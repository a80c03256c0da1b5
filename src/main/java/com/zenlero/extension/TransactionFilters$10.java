/*
 * Matches person-to-person transfers: a PersonTransfer reference type, or a MerchantCategory
 * containing P2P Money Sent with exact case. A null field simply fails its half of the test.
 */
package com.zenlero.extension;

import com.zenlero.data.gdc.TransactionFields;
import com.zenlero.data.gdc.enums.TransactionReferenceType;

public final class TransactionFilters$10 implements Pred
{
    @Override
    public final boolean f( final Object o )
    {
        final TransactionFields tx = (TransactionFields) o;
        return ( tx.TransactionReferenceType != null &&
                 tx.TransactionReferenceType == TransactionReferenceType.PersonTransfer ) ||
               ( tx.MerchantCategory != null &&
                 tx.MerchantCategory.contains( "P2P Money Sent" ) );
    }

}
