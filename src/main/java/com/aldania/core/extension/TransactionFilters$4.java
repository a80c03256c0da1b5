package com.aldania.core.extension;

import com.aldania.core.data.gdc.TransactionFields;
import com.aldania.core.data.gdc.enums.TransactionReferenceType;
import com.aldania.core.data.gdc.enums.TransactionStageEnum;

/**
 * Pending filter, defined by exclusion: whatever is not failed or posted counts as pending.
 */
public class TransactionFilters$4 implements Pred {
    @Override
    public boolean test(Object object) {
        object = (TransactionFields)object;
        boolean result = true;
        // A staged check deposit is pending only while received, on hold or pending funded.
        if (((TransactionFields)object).TransactionReferenceType == TransactionReferenceType.CheckDeposit && ((TransactionFields)object).TransactionStage != null) {
            if (((TransactionFields)object).TransactionStage != TransactionStageEnum.Received && ((TransactionFields)object).TransactionStage != TransactionStageEnum.OnHold && ((TransactionFields)object).TransactionStage != TransactionStageEnum.PendingFunded) {
                result = false;
            }
        } else if (((TransactionFields)object).Type.equalsIgnoreCase("Declined") || ((TransactionFields)object).Type.equalsIgnoreCase("Rejected") || ((TransactionFields)object).Type.equalsIgnoreCase("Returned") || ((TransactionFields)object).Type.equalsIgnoreCase("Expired") || ((TransactionFields)object).Type.equalsIgnoreCase("Posted")) {
            result = false;
        }
        return result;
    }
}
