/*
 * Click handler for the more row at the bottom of the list; it calls loadMore, which does nothing
 * once hasMore is false.
 */
package com.zenlero.fragment;

import android.view.View;

final class TransactionListFragment$TransactionListAdapter$1 implements View.OnClickListener {
	final TransactionListFragment$TransactionListAdapter adapter;

	TransactionListFragment$TransactionListAdapter$1(TransactionListFragment$TransactionListAdapter adapter) {
		this.adapter = adapter;
	}

	@Override
	public final void onClick(View v) {
		TransactionListFragment.loadMore(this.adapter.fragment2);
	}
}
