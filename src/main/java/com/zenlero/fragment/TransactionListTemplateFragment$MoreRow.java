/*
 * Trailing row of view type 2 that inherits non-clickable from RowItem.
 */
package com.zenlero.fragment;

public final class TransactionListTemplateFragment$MoreRow extends TransactionListTemplateFragment$RowItem {
	// view type 2: "more" row
	public TransactionListTemplateFragment$MoreRow() { super(2, (byte) 0); }
}
