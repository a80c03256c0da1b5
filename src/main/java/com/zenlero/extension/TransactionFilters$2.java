/*
 * A check deposit with a stage set counts as posted only in PostedFunded. Any other transaction
 * needs a Type equal to Posted, ignoring case, so Type must be non-null.
 */
package com.zenlero.extension;

import com.zenlero.data.gdc.TransactionFields;
import com.zenlero.data.gdc.enums.TransactionReferenceType;
import com.zenlero.data.gdc.enums.TransactionStageEnum;

public final class TransactionFilters$2 implements Pred {
	@Override
	public final boolean f(Object o) {
		TransactionFields transactionFields = (TransactionFields) o;
		return transactionFields.TransactionReferenceType == TransactionReferenceType.CheckDeposit && transactionFields.TransactionStage != null ? transactionFields.TransactionStage == TransactionStageEnum.PostedFunded : transactionFields.Type.equalsIgnoreCase("Posted");
	}
}
