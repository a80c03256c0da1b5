/*
 * Maps each written check to a PaperCheckDetail row of view type 4; any other input fails the
 * cast.
 */
package com.zenlero.fragment;

import com.zenlero.data.gdc.WrittenCheck;
import com.zenlero.extension.Func;

final class TransactionListTemplateFragment$2 implements Func {
	final TransactionListTemplateFragment fragment;
	TransactionListTemplateFragment$2(TransactionListTemplateFragment fragment) { this.fragment = fragment; }
	@Override
	public final Object apply(final Object obj) {
		return new TransactionListTemplateFragment$PaperCheckDetail((WrittenCheck)obj);
	}
}
