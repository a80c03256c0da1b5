/*
 * Hides the fragment's dispute panel when the dispute icon is clicked; tapping a row's dispute
 * text shows the panel again.
 */
package com.zenlero.fragment;

import android.view.View;

final class TransactionListFragment$1 implements View.OnClickListener {
	final TransactionListFragment fragment;

	TransactionListFragment$1(TransactionListFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public final void onClick(View v) {
		fragment.disputeLayout.setVisibility(View.GONE);
	}
}
