/*
 * Adapter base that reads the fragment's rowItems list on every call. It reports five view types
 * and takes each row's viewType and clickability from the row itself, leaving getView to
 * subclasses. Ids are positions, so they shift whenever the list changes.
 */
package com.zenlero.fragment;

import android.widget.BaseAdapter;

public abstract class TransactionListTemplateFragment$TransactionListBaseAdapter extends BaseAdapter {
	final TransactionListTemplateFragment fragment;
	public TransactionListTemplateFragment$TransactionListBaseAdapter(final TransactionListTemplateFragment f) {
		super();
		this.fragment = f;
	}
	@Override public int getItemViewType(int position) {return fragment.rowItems.get(position).viewType;}
	@Override public int getViewTypeCount() {return 5;}
	@Override public int getCount() {return fragment.rowItems.size();}
	@Override public Object getItem(int position) {return fragment.rowItems.get(position);}
	@Override public long getItemId(int position) {return position;}
	@Override public boolean isEnabled(int position) {return fragment.rowItems.get(position).isClickable();}
	@Override public boolean areAllItemsEnabled() {return false;}
}
