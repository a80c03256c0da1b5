/*
 * Transaction row. The public constructor gives view type 0, while the char constructor forwards
 * through the private byte constructor to view type 3 for check deposits. Rows built either way
 * are clickable.
 */
package com.zenlero.fragment;

import com.zenlero.data.gdc.TransactionFields;

public class TransactionListTemplateFragment$RowDetail extends TransactionListTemplateFragment$RowItem {
	public final TransactionFields fields;

	TransactionListTemplateFragment$RowDetail(TransactionFields tf, char c) {
		this(tf, (byte) 0);
	}

	public TransactionListTemplateFragment$RowDetail(TransactionFields tf) {
		// view type 0: transaction row
		super(0, (byte) 0);
		fields = tf;
	}

	private TransactionListTemplateFragment$RowDetail(TransactionFields tf, byte b) {
		// view type 3: check deposit row
		super(3, (byte) 0);
		fields = tf;
	}

	@Override public final boolean isClickable() {return true;}
}
