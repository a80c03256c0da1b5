/*
 * Clickable row of view type 4 wrapping a WrittenCheck; it is the only row type that holds a
 * check.
 */
package com.zenlero.fragment;

import com.zenlero.data.gdc.WrittenCheck;

public final class TransactionListTemplateFragment$PaperCheckDetail extends TransactionListTemplateFragment$RowItem {
	public final WrittenCheck check;
	public TransactionListTemplateFragment$PaperCheckDetail(WrittenCheck check) {
		// view type 4: written paper check
		super(4, (byte) 0);
		this.check = check;
	}
	@Override public final boolean isClickable() {return true;}
}
