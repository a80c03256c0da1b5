/*
 * Matches when MerchantCategory is non-empty by LptUtil.isEmpty and contains the stored text as a
 * case-sensitive substring.
 */
package com.zenlero.extension;

import com.zenlero.data.gdc.TransactionFields;
import com.zenlero.util.LptUtil;

final class TransactionFilters$11 implements Pred {
	final String text;

	TransactionFilters$11(String text) {
		this.text = text;
	}

	@Override
	public final boolean f(Object o) {
		TransactionFields transactionFields = (TransactionFields) o;
		return (!LptUtil.isEmpty(transactionFields.MerchantCategory)) && (transactionFields.MerchantCategory.contains(text));
	}
}
