package com.aldania.core.extension;

import com.aldania.core.data.gdc.TransactionFields;
import com.aldania.core.data.gdc.enums.TransactionReferenceType;
import com.aldania.core.data.gdc.enums.TransactionStageEnum;

/**
 * Posted filter: check deposits with a stage use the stage, everything else uses the Type text.
 */
public class TransactionFilters$2 implements Pred {
    @Override
    public boolean test(Object object) {
        object = (TransactionFields)object;
        // Type is dereferenced without a null check on the fallback path.
        boolean result = ((TransactionFields)object).TransactionReferenceType == TransactionReferenceType.CheckDeposit && ((TransactionFields)object).TransactionStage != null ? ((TransactionFields)object).TransactionStage == TransactionStageEnum.PostedFunded : ((TransactionFields)object).Type.equalsIgnoreCase("Posted");
        return result;
    }
}
