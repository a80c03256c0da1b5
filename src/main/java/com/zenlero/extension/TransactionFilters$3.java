package com.zenlero.extension;

import com.zenlero.data.gdc.TransactionFields;
import com.zenlero.data.gdc.enums.TransactionReferenceType;
import com.zenlero.data.gdc.enums.TransactionStageEnum;

public final class TransactionFilters$3 implements Pred
{
    @Override
    public final boolean f(final Object o) {
        // Matches rejected, returned or canceled stages, or a Type of Declined, Rejected, Returned
        // or Expired in any case.
        final TransactionFields tx = (TransactionFields) o;
        // Type must be non-null when no stage is used.
        return (tx.TransactionReferenceType == TransactionReferenceType.CheckDeposit && tx.TransactionStage != null) ? (tx.TransactionStage == TransactionStageEnum.Rejected || tx.TransactionStage == TransactionStageEnum.Returned || tx.TransactionStage == TransactionStageEnum.Canceled) : (tx.Type.equalsIgnoreCase("Declined") || tx.Type.equalsIgnoreCase("Rejected") || tx.Type.equalsIgnoreCase("Returned") || tx.Type.equalsIgnoreCase("Expired"));
    }
}
