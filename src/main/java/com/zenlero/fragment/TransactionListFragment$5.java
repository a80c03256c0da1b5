/*
 * Runnable that onServiceResult posts to the UI thread, carrying one service result. Each of the
 * three load branches clears its own loading flag. Rows are rendered through finishLoad and
 * showTransactions only by the branch that finds the other two flags already clear, so the list
 * appears once after every startLoad request has answered, whatever their order. Search results
 * and errors take their own branches. If the fragment is no longer added when the runnable runs,
 * nothing in the UI is touched.
 */
package com.zenlero.fragment;

import android.app.Activity;

import com.app.res.StringRes;
import com.zenlero.data.gdc.GdcResponse;
import com.zenlero.data.gdc.TransactionSearchResponse;
import com.zenlero.extension.GDArray;
import com.zenlero.log.Logging;
import com.zenlero.network.account.packets.PaperChecksListPacket;
import com.zenlero.network.account.packets.PendingTransactionsPacket;
import com.zenlero.util.LptNetworkErrorMessage;

final class TransactionListFragment$5 implements Runnable {
	final TransactionListFragment fragment;
	final int resultCode;
	final int subCode;
	final Object payload;
	final Activity activity;

	TransactionListFragment$5(TransactionListFragment fragment, int resultCode, int subCode, Object payload, Activity activity) {
		this.fragment = fragment;
		this.resultCode = resultCode;
		this.subCode = subCode;
		this.payload = payload;
		this.activity = activity;
	}

	@Override
	public final void run() {
		// The fragment may have been removed between posting and running; in that case only a
		// debug line is logged.
		if (this.fragment.isAdded()) {
			// Only result code 40 is handled; the sub-code selects the branch, and any other
			// result code is ignored.
			if (this.resultCode == 40) {
				if (this.subCode == 69) {
					this.fragment.listLoading = false;
					// The payload is stored as the pendingTransactions array. Once the manager
					// reports the transactions exhausted, hasMore turns off, which hides the more
					// row and button.
					this.fragment.pendingTransactions = (GDArray) this.payload;
					if (this.fragment.accountManager.transactionsExhausted) {
						this.fragment.hasMore = false;
					}

					// During an empty-query search, each page calls loadMore again until isStale
					// holds. Then searchPending is cleared and the combined list goes through the
					// filter path.
					if (this.fragment.searchPending) {
						if (!this.fragment.isStale()) {
							TransactionListFragment.loadMore(this.fragment);
						} else {
							this.fragment.searchPending = false;
							TransactionListFragment.applyTransactionList(this.fragment, this.fragment.combinedTransactions());
						}
					} else if (!this.fragment.transactionsLoading && !this.fragment.checksLoading) {
						// loadType 2 means the load came from pull-to-refresh, so the header's
						// refreshing state is ended here.
						if (this.fragment.loadType == 2) {
							this.fragment.listView.onRefreshComplete();
						}

						TransactionListFragment.finishLoad(this.fragment);
						this.fragment.showTransactions(this.fragment.combinedTransactions(), this.fragment.writtenChecks);
					}
				} else if (this.subCode == 70) {
					this.fragment.listLoading = false;
					TransactionListFragment.finishLoad(this.fragment);
					LptNetworkErrorMessage.showAccountTransactionError(this.activity, (GdcResponse) this.payload);
				} else if (this.subCode == 71) {
					// The transactions are read from the packet cache, not from the payload.
					this.fragment.transactions = PendingTransactionsPacket.cache.get();
					this.fragment.transactionsLoading = false;
					if (!this.fragment.listLoading && !this.fragment.checksLoading) {
						if (this.fragment.loadType == 2) {
							this.fragment.listView.onRefreshComplete();
						}

						TransactionListFragment.finishLoad(this.fragment);
						this.fragment.showTransactions(this.fragment.combinedTransactions(), this.fragment.writtenChecks);
					}
				} else if (this.subCode == 72) {
					this.fragment.transactionsLoading = false;
					LptNetworkErrorMessage.showAccountTransactionError(this.activity, (GdcResponse) this.payload);
					// If the other two loads have already finished, finishLoad hides the error
					// panel that showError just put up.
					TransactionListFragment.showError(this.fragment);
					if (!this.fragment.listLoading && !this.fragment.checksLoading) {
						if (this.fragment.loadType == 2) {
							this.fragment.listView.onRefreshComplete();
						}

						TransactionListFragment.finishLoad(this.fragment);
						this.fragment.showTransactions(this.fragment.combinedTransactions(), this.fragment.writtenChecks);
					}
				} else if (this.subCode == 24) {
					// Server search results skip the combined list and go straight through the
					// filter path.
					TransactionSearchResponse searchResponse = (TransactionSearchResponse) this.payload;
					TransactionListFragment.applyTransactionList(this.fragment, searchResponse.Transactions);
				} else if (this.subCode == 25) {
					TransactionListFragment.showError(this.fragment);
					GdcResponse response = (GdcResponse) this.payload;
					// When the response and its Response are both set, the first listed error code
					// found picks the string named after it, and if none is found the 00000000
					// string is used. A null response or a null Response gets the generic message.
					LptNetworkErrorMessage.showErrorMessage(this.activity, response,
							response != null && response.Response != null
							? GdcResponse.findErrorCode(response, 30013008) ? this.activity.getString(StringRes.search_transaction_30013008)
							: GdcResponse.findErrorCode(response, 30416024) ? this.activity.getString(StringRes.search_transaction_30416024)
							: GdcResponse.findErrorCode(response, 30416025) ? this.activity.getString(StringRes.search_transaction_30416025)
							: GdcResponse.findErrorCode(response, 30416026) ? this.activity.getString(StringRes.search_transaction_30416026)
							: this.activity.getString(StringRes.search_transaction_00000000)
							: this.activity.getString(StringRes.generic_error_msg));
				} else if (this.subCode != 18 && this.subCode != 19 && this.subCode != 107 && this.subCode != 108) {
					if (this.subCode == 105) {
						this.fragment.checksLoading = false;
						// The paper checks are read from their packet cache, not from the payload.
						this.fragment.writtenChecks = PaperChecksListPacket.cache.get();
						if (!this.fragment.listLoading && !this.fragment.transactionsLoading) {
							if (this.fragment.loadType == 2) {
								this.fragment.listView.onRefreshComplete();
							}

							TransactionListFragment.finishLoad(this.fragment);
							this.fragment.showTransactions(this.fragment.combinedTransactions(), this.fragment.writtenChecks);
						}
					} else if (this.subCode == 106) {
						// A failed check load clears its flag; rows appear once the other loads
						// are done too.
						this.fragment.checksLoading = false;
						if (!this.fragment.listLoading && !this.fragment.transactionsLoading) {
							if (this.fragment.loadType == 2) {
								this.fragment.listView.onRefreshComplete();
							}

							TransactionListFragment.finishLoad(this.fragment);
							this.fragment.showTransactions(this.fragment.combinedTransactions(), this.fragment.writtenChecks);
						}
					}
				} else {
					this.fragment.adapter.notifyDataSetChanged();
				}
			}
		} else {
			Logging.debug("User happens to exit before we update the UI");
		}
	}
}
