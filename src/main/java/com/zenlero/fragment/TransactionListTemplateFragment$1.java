/*
 * Maps a transaction to its list row. Check deposits become CheckDetail rows, which end up with
 * view type 3, and every other transaction becomes a RowDetail of view type 0.
 */
package com.zenlero.fragment;

import com.zenlero.data.gdc.TransactionFields;
import com.zenlero.data.gdc.enums.TransactionReferenceType;
import com.zenlero.extension.Func;

// ====================================================================================================
//  Mappers
// ----------------------------------------------------------------------------------------------------
final class TransactionListTemplateFragment$1 implements Func {
	final TransactionListTemplateFragment fragment;
	TransactionListTemplateFragment$1(TransactionListTemplateFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public final Object apply(final Object obj1) {
		// The raw Func hands in an Object, so any input that is not a TransactionFields throws
		// ClassCastException here.
		final com.zenlero.data.gdc.TransactionFields obj = (com.zenlero.data.gdc.TransactionFields)obj1;
		if (obj.TransactionReferenceType == TransactionReferenceType.CheckDeposit)
			return new TransactionListTemplateFragment$CheckDetail(obj);
		return new TransactionListTemplateFragment$RowDetail(obj);
	}
}
