/*
 * Pull-to-refresh handler: it expires the cached pending list, resets the account's transactions
 * and restarts all three loads as a refresh (load type 2). It also collapses any expanded row and
 * allows paging again.
 */
package com.zenlero.fragment;

import com.zenlero.extension.pulltorefresh.PullToRefreshBase$OnRefreshListener;
import com.zenlero.network.account.packets.PendingTransactionsPacket;

final class TransactionListFragment$2 implements PullToRefreshBase$OnRefreshListener {
	final TransactionListFragment fragment;

	TransactionListFragment$2(TransactionListFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public final void onRefresh() {
		PendingTransactionsPacket.cache.expire();
		fragment.accountManager.resetTransactions();
		TransactionListFragment.startRefreshLoad(fragment);
		fragment.position = -1;
		fragment.hasMore = true;
	}
}
