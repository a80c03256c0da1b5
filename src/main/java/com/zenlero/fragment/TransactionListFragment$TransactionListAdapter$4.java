/*
 * Opens the check hold screen for a deposit row's transaction. It sends the transaction's
 * reference id and, when known, its funds-available time.
 */
package com.zenlero.fragment;

import android.content.Intent;
import android.view.View;

import com.zenlero.activity.dashboard.TransactionCheckHoldActivity;
import com.zenlero.data.gdc.TransactionFields;

final class TransactionListFragment$TransactionListAdapter$4 implements View.OnClickListener {
	final TransactionListFragment$TransactionListAdapter adapter;
	final TransactionFields fields;

	TransactionListFragment$TransactionListAdapter$4(TransactionListFragment$TransactionListAdapter adapter, TransactionFields fields) {
		this.adapter = adapter;
		this.fields = fields;
	}

	@Override
	public final void onClick(View v) {
		Intent intent = new Intent(this.adapter.fragment2.getActivity(), TransactionCheckHoldActivity.class);
		intent.putExtra("transaction_reference_id", this.fields.TransactionReferenceID);
		// Without a FundsAvailableDate, the check_funds_available extra is left out entirely.
		if (this.fields.FundsAvailableDate != null) {
			intent.putExtra("check_funds_available", this.fields.FundsAvailableDate.getTime());
		}

		// Request code 2 routes the result to the fragment's onActivityResult, which reloads
		// everything when check_hold_processed is true.
		this.adapter.fragment2.startActivityForResult(intent, 2);
	}
}
