/*
 * Click handler for the empty-state more button; it asks the fragment to load the next history
 * page.
 */
package com.zenlero.fragment;

import android.view.View;

final class TransactionListFragment$4 implements View.OnClickListener {
	final TransactionListFragment fragment;

	TransactionListFragment$4(TransactionListFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public final void onClick(View v) {
		TransactionListFragment.loadMore(this.fragment);
	}
}
