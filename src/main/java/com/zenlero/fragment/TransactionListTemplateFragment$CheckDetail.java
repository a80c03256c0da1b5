/*
 * Check deposit row: passing a char selects RowDetail's char constructor, which ends in view type
 * 3.
 */
package com.zenlero.fragment;

import com.zenlero.data.gdc.TransactionFields;

public final class TransactionListTemplateFragment$CheckDetail extends TransactionListTemplateFragment$RowDetail {
	public TransactionListTemplateFragment$CheckDetail(TransactionFields tf) {
		super(tf, '\0');
	}
}
