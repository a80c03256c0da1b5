/*
 * Opens the statement history screen from the statements button. FLAG_ACTIVITY_CLEAR_TOP closes
 * any activities above an existing instance of that screen in the task instead of stacking another
 * copy.
 */
package com.zenlero.fragment;

import android.content.Intent;
import android.view.View;

import com.zenlero.activity.dashboard.DashboardStatementHistoryActivity;

final class TransactionListFragment$6 implements View.OnClickListener {
	final TransactionListFragment fragment;

	TransactionListFragment$6(TransactionListFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public final void onClick(View v) {
		Intent intent = new Intent(this.fragment.getActivity(), DashboardStatementHistoryActivity.class);
		intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		this.fragment.startActivity(intent);
	}
}
