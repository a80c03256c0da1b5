/*
 * Click handler for a row's dispute text. It shows the fragment's dispute panel, which the dispute
 * icon or any row tap hides again.
 */
package com.zenlero.fragment;

import android.view.View;

final class TransactionListFragment$TransactionListAdapter$2 implements View.OnClickListener {
	final TransactionListFragment$TransactionListAdapter adapter;

	TransactionListFragment$TransactionListAdapter$2(TransactionListFragment$TransactionListAdapter adapter) {
		this.adapter = adapter;
	}

	@Override
	public final void onClick(View v) {
		this.adapter.fragment2.disputeLayout.setVisibility(View.VISIBLE);
	}
}
