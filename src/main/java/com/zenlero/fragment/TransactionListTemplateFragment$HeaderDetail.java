/*
 * Date header row holding its label text, with view type 1; it is not clickable, by RowItem's
 * default.
 */
package com.zenlero.fragment;

// ====================================================================================================
//  List Items
// ----------------------------------------------------------------------------------------------------
public final class TransactionListTemplateFragment$HeaderDetail extends TransactionListTemplateFragment$RowItem {
	public final String text;

	public TransactionListTemplateFragment$HeaderDetail(String text) {
		// view type 1: header
		super(1, (byte) 0);
		this.text = text;
	}
}
