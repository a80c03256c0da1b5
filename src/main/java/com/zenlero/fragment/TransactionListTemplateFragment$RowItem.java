package com.zenlero.fragment;

/**
 * The base of every list row. The view type must stay in 0..4 to fit the adapter's count of 5.
 */
public class TransactionListTemplateFragment$RowItem {
	// item view type reported to the adapter
	public final int viewType;

	TransactionListTemplateFragment$RowItem(int viewType, byte b) { this(viewType); }

	private TransactionListTemplateFragment$RowItem(int viewType) { this.viewType = viewType; }

	/**
	 * Rows are not clickable unless a subclass overrides this.
	 */
	public boolean isClickable() { return false; }
}
