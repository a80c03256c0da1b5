/*
 * Matches transactions whose MerchantCategoryType is the same enum constant as the stored type;
 * with a null type, only transactions with no category type match.
 */
package com.zenlero.extension;

import com.zenlero.data.gdc.TransactionFields;
import com.zenlero.data.gdc.enums.MerchantCategoryTypeEnum;

final class TransactionFilters$13 implements Pred {
	final MerchantCategoryTypeEnum type;

	TransactionFilters$13(MerchantCategoryTypeEnum categoryType) {
		this.type = categoryType;
	}

	@Override
	public final boolean f(Object o) {
		TransactionFields transactionFields = (TransactionFields) o;
		return transactionFields.MerchantCategoryType == this.type;
	}
}
