package com.aldania.core.extension;

import com.aldania.core.data.gdc.TransactionFields;
import com.aldania.core.data.gdc.enums.TransactionReferenceType;
import com.aldania.core.data.gdc.enums.TransactionStageEnum;

/**
 * Failed filter: a staged check deposit counts when rejected, returned or canceled; others by Type
 * text.
 */
public class TransactionFilters$3 implements Pred {
    @Override
    public boolean test(Object object) {
        object = (TransactionFields)object;
        // Type text comparisons ignore case, so "declined" and "DECLINED" both match.
        boolean result = ((TransactionFields)object).TransactionReferenceType == TransactionReferenceType.CheckDeposit && ((TransactionFields)object).TransactionStage != null ? (((TransactionFields)object).TransactionStage == TransactionStageEnum.Rejected || ((TransactionFields)object).TransactionStage == TransactionStageEnum.Returned || ((TransactionFields)object).TransactionStage == TransactionStageEnum.Canceled) : (((TransactionFields)object).Type.equalsIgnoreCase("Declined") || ((TransactionFields)object).Type.equalsIgnoreCase("Rejected") || ((TransactionFields)object).Type.equalsIgnoreCase("Returned") || ((TransactionFields)object).Type.equalsIgnoreCase("Expired"));
        return result;
    }
}
