/*
 * Decides whether a transaction is still pending.
 */
package com.zenlero.extension;

import com.zenlero.data.gdc.TransactionFields;
import com.zenlero.data.gdc.enums.TransactionReferenceType;
import com.zenlero.data.gdc.enums.TransactionStageEnum;

public final class TransactionFilters$4 implements Pred
{
    @Override
    public final boolean f( final Object o )
    {
        final TransactionFields tx = (TransactionFields) o;
        // && groups before ?:. A check deposit with a stage is pending only in Received, OnHold or
        // PendingFunded. Otherwise, pending means the Type, ignoring case, is none of Declined,
        // Rejected, Returned, Expired or Posted, so any other Type string counts as pending.
        return tx.TransactionReferenceType == TransactionReferenceType.CheckDeposit &&
               tx.TransactionStage != null ?
               tx.TransactionStage == TransactionStageEnum.Received ||
               tx.TransactionStage == TransactionStageEnum.OnHold ||
               tx.TransactionStage == TransactionStageEnum.PendingFunded :
               !( tx.Type.equalsIgnoreCase( "Declined" ) || tx.Type.equalsIgnoreCase( "Rejected" ) ||
                  tx.Type.equalsIgnoreCase( "Returned" ) || tx.Type.equalsIgnoreCase( "Expired" ) ||
                  tx.Type.equalsIgnoreCase( "Posted" ) );

    }

}
