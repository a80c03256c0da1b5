/*
 * Shows the user's payments to person or unknown payees as a pull-to-refresh list, split into a
 * pending section and a history section, and lets selected scheduled payments be removed after a
 * confirmation dialog. onResume and a pull ask the account data manager to load the history. The
 * answer arrives in onServiceResult, which filters and sorts the cached payments into the static
 * historyPayments and calls refreshViews. refreshViews chooses between the progress view, the
 * empty-result view and the list. rebuildList turns historyPayments into header and detail rows in
 * the static rowItems that backs the adapter. Removal requests are counted in pendingRequestCount
 * so that the history is reloaded once after all of them have answered.
 */
package com.aldania.core.activity.payment;

import android.app.Dialog;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.greendot.walmart.prepaid.R;
import com.aldania.core.activity.BaseActivity;
import com.aldania.core.activity.payment.PaymentCommonListAdapter.DateRow;
import com.aldania.core.activity.payment.PaymentCommonListAdapter.DetailRow;
import com.aldania.core.activity.payment.PaymentCommonListAdapter.RowItem;
import com.aldania.core.data.gdc.GdcResponse;
import com.aldania.core.data.gdc.PaymentFields;
import com.aldania.core.data.gdc.enums.PayeeType;
import com.aldania.core.data.gdc.enums.PaymentStatusEnum;
import com.aldania.core.extension.GDArray;
import com.aldania.core.extension.HoloDialog;
import com.aldania.core.extension.Pred;
import com.aldania.core.extension.pulltorefresh.PullToRefreshBase;
import com.aldania.core.extension.pulltorefresh.PullToRefreshBase.Mode;
import com.aldania.core.extension.pulltorefresh.PullToRefreshListView;
import com.aldania.core.framework.inf.ILptServiceListener;
import com.aldania.core.managers.AccountDataManager;
import com.aldania.core.network.account.packets.PendingTransactionsPacket;
import com.aldania.core.network.user.payment.packets.GetPaymentHistoryPacket;
import com.aldania.core.service.CoreServices;
import com.aldania.core.util.LptNetworkErrorMessage;
import com.aldania.core.util.LptUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

public class PaymentHistoryListActivity extends BaseActivity implements
		ILptServiceListener {

	PullToRefreshListView refreshListView;
	private ListView listView;
	PaymentCommonListAdapter adapter;
	/**
	 * Static, so every instance of the activity and its adapter share one list; rebuildList clears
	 * and refills it, and the adapter must be told of each change through notifyDataSetChanged.
	 */
	public static final ArrayList<RowItem> rowItems = new ArrayList<RowItem>();
	AccountDataManager accountDataManager;
	/**
	 * While true, refreshViews shows the progress view and turns pull-to-refresh off; it is set in
	 * onResume and before removals, and cleared by a load or load-error result.
	 */
	boolean loading;
	/**
	 * Set only by a failed load, so an empty list shows the unexpected-error text instead of the
	 * no-results text.
	 */
	boolean loadError = false;
	/**
	 * Marks a pull started by the user, so refreshViews can close the pull indicator once the load
	 * finishes.
	 */
	boolean refreshing = false;
	private View emptyLayout, noResultLayout, progressiveLayout;
	/**
	 * Dialog ids for buildDialog: modeOne asks the user to confirm cancelling the selected
	 * payments, and modeTwo warns that nothing is selected.
	 */
	private final int modeOne = 1;
	private final int modeTwo = 2;
	boolean deleteMode = false;
	View bottomLayout;
	/**
	 * Static; holds the filtered and sorted payments from the last load, is replaced on each
	 * successful load and is emptied on a failed one.
	 */
	static GDArray<PaymentFields> historyPayments = new GDArray<PaymentFields>();
	ArrayList<PaymentFields> selectedPayments = new ArrayList<PaymentFields>();
	/**
	 * Number of removal requests still waiting for a success or failure result; each result
	 * decrements it, and the history reloads when it reaches zero.
	 */
	int pendingRequestCount;

	public void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_payment_history_list);
		emptyLayout = findViewById(R.id.layout_empty);
		noResultLayout = findViewById(R.id.layout_noresult);
		bottomLayout = findViewById(R.id.layout_bottom);
		ImageView img = (ImageView) findViewById(R.id.img_empty);
		img.setImageResource(R.drawable.ic_empty_scheduled);
		TextView textView = (TextView) findViewById(R.id.txt_msg);
		textView.setText(R.string.payment_no_payment);
		progressiveLayout = findViewById(R.id.layout_progressive);

		View btnDelete = findViewById(R.id.btn_delete);
		btnDelete.setOnClickListener(new View.OnClickListener() {

			public final void onClick(final View view) {
				// An empty selection only shows a warning; otherwise the user must confirm before
				// any removal is sent.
				if (selectedPayments.size() == 0) {
					showAlertDialog(modeTwo);
				} else {
					showAlertDialog(modeOne);
				}
			}
		});

		refreshListView = (PullToRefreshListView) findViewById(R.id.list);
		refreshListView.setShowIndicator(false);
		refreshListView.setDisableScrollingWhileRefreshing(true);
		listView = (ListView) refreshListView.getRefreshableView();
		titleBar.setRightImageButton(R.string.payment, R.drawable.ic_header_faq, true);
		titleBar.setRightButtonClickListener(new LptUtil.OnWebsiteClickListenerNormal(this, getString(R.string.faq_send_money)));
		refreshListView
				.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener() {
					@Override
					public final void onRefresh() {
						// Expiring the packet cache makes the load fetch fresh data instead of
						// reusing the cached history, and refreshing lets refreshViews close the
						// pull indicator afterwards.
						refreshing = true;
						GetPaymentHistoryPacket.cache.expire();
						accountDataManager
								.loadPaymentHistory(PaymentHistoryListActivity.this);
					}
				});
		listView.setDivider(null);

		// The adapter wraps the static rowItems directly, so rebuildList can change the rows
		// without handing the adapter a new list.
		adapter = new PaymentCommonListAdapter(this, rowItems);
		listView.setAdapter(adapter);
		listView.setEmptyView(emptyLayout);

		// Registered here and removed in onDestroy, so service results reach onServiceResult for
		// the activity's whole life.
		accountDataManager = CoreServices.instance.userDataManager.getPrepaidAccountDataManager();
		accountDataManager.addListener(this);
	}

	public void onResume() {
		super.onResume();
		// Every resume reloads the history and shows the progress view until the result arrives.
		this.loading = true;
		accountDataManager.loadPaymentHistory(this);
		refreshViews();
	}

	public void onDestroy() {
		super.onDestroy();
		accountDataManager.removeListener(this);
	}

	@Override
	public final Dialog buildDialog(final int dialogId) {
		// modeTwo has no break, so it falls into the default case carrying its own message; any
		// other id gets the default alert with the blank message.
		int msgId = R.string.blank;

		final HoloDialog dialog = new HoloDialog(this);

		switch (dialogId) {
		case modeOne: {
			int titleId = R.string.dialog_cancel_payment;
			msgId = R.string.dialog_payment_cancel_single_msg;

			// With more than one payment selected, the plural title and message are used; the
			// title also labels the confirm button.
			if (selectedPayments.size() > 1) {
				titleId = R.string.dialog_cancel_payment_plural;
				msgId = R.string.dialog_payment_cancel_plural_msg;
			}

			dialog.setMessageRes(msgId);
			dialog.setCancelable(false);
			dialog.setPositiveButton(titleId, new View.OnClickListener() {
				public final void onClick(final View view) {
					dialog.cancel();

					// The list switches to its progress view, the payment and pending-transaction
					// caches are expired, transactions are reset and the summary time is zeroed,
					// so the next loads fetch data instead of reusing cached values.
					loading = true;
					refreshViews();

					GetPaymentHistoryPacket.cache.expire();
					PendingTransactionsPacket.cache.expire();
					accountDataManager.resetTransactions();
					CoreServices.instance.userDataManager.lastSummaryTime = 0L;

					// Set before any request goes out, because each request's success or failure
					// result decrements it and the last one triggers the reload.
					pendingRequestCount = selectedPayments.size();

					for (PaymentFields item : selectedPayments) {
						accountDataManager.removeScheduledPayment(
								PaymentHistoryListActivity.this, item);
					}

					// Cleared only after the loop, so the list is not modified while it is being
					// iterated.
					selectedPayments.clear();
				}
			});
			dialog.setNegativeButton(R.string.nevermind,
					LptUtil.dismissListener(dialog));

			break;
		}
		case modeTwo: {
			msgId = R.string.dialog_no_delete;
		}
		default: {
			dialog.setMessageRes(msgId);
			dialog.setCancelable(false);
			dialog.setIconResource(R.drawable.ic_alert);

			dialog.setPositiveButton(R.string.okay,
					LptUtil.dismissListener(dialog));
		}
		}

		return dialog;
	}

	@Override
	public void onBackPressed() {

		// In delete mode, Back leaves delete mode and drops the selection instead of closing the
		// screen.
		if (deleteMode) {
			exitDeleteMode();
			selectedPayments.clear();
		} else
			super.onBackPressed();
	}

	/** Sorts payments by numeric transaction id, newest first; unparsable ids go last. */
	static final class MyComparator implements Comparator {

		@Override
		public final int compare(final Object lhs, final Object rhs) {
			return compareTransactionIds((PaymentFields) lhs,
					(PaymentFields) rhs);
		}

		/**
		 * Nulls sort after non-null payments. A TransactionID that fails to parse as an Integer
		 * sorts after any numeric id, and two such ids compare equal. Numeric ids compare in
		 * reverse: for ids 120 and 95 the result is 95.compareTo(120), a negative number, so 120
		 * comes first.
		 */
		private static int compareTransactionIds(final PaymentFields lhs,
				final PaymentFields rhs) {
			if (lhs == null) {
				return (rhs == null) ? 0 : 1;
			}
			if (rhs == null) {
				return -1;
			}

			Integer transactionIdL = Integer.valueOf(0);
			boolean transactionIdLNaN = true;
			try {
				transactionIdL = Integer.valueOf(lhs.TransactionID());
				transactionIdLNaN = false;
			} catch (NumberFormatException e) {
				transactionIdLNaN = true;
			}
			final boolean transactionIdLNan = transactionIdLNaN;

			Integer transactionIdR = Integer.valueOf(0);
			boolean transactionIdRNaN = true;
			try {
				transactionIdR = Integer.valueOf(rhs.TransactionID());
				transactionIdRNaN = false;
			} catch (NumberFormatException e) {
				transactionIdRNaN = true;
			}
			final boolean transactionIdRNan = transactionIdRNaN;

			if (!transactionIdLNan && !transactionIdRNan) {
				return transactionIdR.compareTo(transactionIdL);
			}
			if (transactionIdLNan && !transactionIdRNan) {
				return 1;
			}
			if (!transactionIdLNan) {
				return -1;
			}
			return 0;
		}
	}

	/** Main code for adding rows to the ListView */

	static int addRowsByPending(final boolean pending) {
		// Appends a DetailRow to the end of rowItems for each payment in the chosen group and
		// returns how many it added. Pending and InProcess statuses form the pending group, and
		// every other status goes to the other group. Because rows are appended, the order of the
		// calls fixes the order of the sections.
		int pending_count = 0;

		for (final PaymentFields item : historyPayments) {
			final PaymentStatusEnum status = item.Status();
			final boolean isPending = (status == PaymentStatusEnum.Pending || status == PaymentStatusEnum.InProcess);

			if ((pending && isPending) || (!pending && !isPending)) {
				++pending_count;
				rowItems.add(new DetailRow(item));
			}
		}
		return pending_count;
	}

	private void rebuildList() {
		int pendingSize;

		// Pending rows go in first, then the PENDING header is inserted in front of them at index
		// 0.
		PaymentHistoryListActivity.rowItems.clear();

		// Add pending payments
		pendingSize = addRowsByPending(true);
		if (pendingSize != 0)
			PaymentHistoryListActivity.rowItems.add(0, new DateRow("PENDING"));

		// Delete mode lists only pending payments; if there are none, the no-result view shows the
		// no-pending message and the bottom bar is hidden.
		if (deleteMode) {
			if (PaymentHistoryListActivity.rowItems.size() == 0) {
				emptyLayout.setVisibility(View.VISIBLE);
				progressiveLayout.setVisibility(View.GONE);
				noResultLayout.setVisibility(View.VISIBLE);
				ImageView img = (ImageView) noResultLayout
						.findViewById(R.id.img_empty);
				TextView txt = (TextView) noResultLayout
						.findViewById(R.id.txt_msg);
				img.setImageResource(R.drawable.ic_empty_p2p);
				txt.setText(R.string.no_pending_payment_history_results);
				bottomLayout.setVisibility(View.GONE);
			}
			adapter.notifyDataSetChanged();
			return;

		} else {

			// Add event record items
			final int completedSize = addRowsByPending(false);
			// The HISTORY header goes after the PENDING header and its rows. With 2 pending and 3
			// completed payments the rows are PENDING, p1, p2, h1, h2, h3, and the header is
			// inserted at index 1 + 2 = 3, just before h1. Without pending rows it goes to index
			// 0.
			if (completedSize != 0) {
				if (pendingSize != 0) {
					PaymentHistoryListActivity.rowItems.add(1 + pendingSize,
							new DateRow("HISTORY"));
				} else {
					PaymentHistoryListActivity.rowItems.add(0, new DateRow(
							"HISTORY"));
				}
			}

			adapter.notifyDataSetChanged();
		}
	}

	/** Code for exiting delete mode. */

	public final void exitDeleteMode() {
		// Clearing the flag before rebuildList brings the history section back, and
		// pull-to-refresh is turned on again.
		this.deleteMode = false;
		rebuildList();
		adapter.notifyDataSetChanged();
		bottomLayout.setVisibility(View.GONE);
		refreshListView.setMode(Mode.PULL_DOWN_TO_REFRESH);
	}

	final void refreshViews() {
		if (loading) {
			// While loading, pull-to-refresh is turned off and the empty layout shows only the
			// progress view.
			refreshListView.setMode(Mode.NONE);
			emptyLayout.setVisibility(View.VISIBLE);
			progressiveLayout.setVisibility(View.VISIBLE);
			noResultLayout.setVisibility(View.GONE);

		} else {
			refreshListView.setMode(Mode.PULL_DOWN_TO_REFRESH);
			// Only a pull started by the user is closed here, and the flag is reset so a later
			// load does not close it again.
			if (refreshing) {
				refreshListView.onRefreshComplete();
				refreshing = false;
			}
			// With no payments, the no-result view shows the error text after a failed load and
			// the no-results text otherwise; with payments, the empty layout is hidden and the
			// list is rebuilt.
			if (LptUtil.isEmpty(historyPayments)) {
				emptyLayout.setVisibility(View.VISIBLE);
				progressiveLayout.setVisibility(View.GONE);
				noResultLayout.setVisibility(View.VISIBLE);
				ImageView img = (ImageView) noResultLayout
						.findViewById(R.id.img_empty);
				TextView txt = (TextView) noResultLayout
						.findViewById(R.id.txt_msg);
				img.setImageResource(R.drawable.ic_empty_p2p);
				if (loadError)
					txt.setText(R.string.gdc_unexpected_error);
				else
					txt.setText(R.string.no_payment_history_results);
			} else {
				emptyLayout.setVisibility(View.GONE);
				rebuildList();
			}
		}
	}

	@Override
	public final void onServiceResult(final int eventType, final int resultCode,
			final Object data) {
		// The work touches views, so it is posted to the UI thread.
		runOnUiThread(new Runnable() {
			@SuppressWarnings("unchecked")
			@Override
			public final void run() {
				// Result 28 reads the loaded cache, 29 records a load error, and 34 and 35 each
				// answer one removal request, with 35 also showing an error.
				if (eventType == 40) {
					if (resultCode == 28) {
						// payment history loaded: keep person and unknown payees only
						historyPayments = GetPaymentHistoryPacket.cache.get()
								.filter(new Pred<PaymentFields>() {

									public final boolean test(
											final PaymentFields payment) {
										return payment.PaymentType() == PayeeType.Unknown
												|| payment.PaymentType() == PayeeType.Person;
									}
								}).toList();
						// Sorting with MyComparator puts the highest numeric transaction ids
						// first.
						Collections.sort(historyPayments,
								new MyComparator());
						loading = false;
						loadError = false;
						refreshViews();
					} else if (resultCode == 29) {
						// The old list is emptied and loadError is set, so refreshViews shows the
						// error text rather than stale rows.
						historyPayments.clear();
						LptNetworkErrorMessage.showP2pPaymentListError(PaymentHistoryListActivity.this, (GdcResponse) data, 140502);
						loading = false;
						loadError = true;
						refreshViews();
					} else if (resultCode == 34) {
						// reload once every removal request has answered
						pendingRequestCount--;
						if (pendingRequestCount == 0) {
							accountDataManager
									.loadPaymentHistory(PaymentHistoryListActivity.this);
						}
					} else if (resultCode == 35) {
						LptNetworkErrorMessage.showDeletePaymentError(PaymentHistoryListActivity.this, (GdcResponse) data, 140104);

						// A failed removal still counts down pendingRequestCount, so the reload
						// happens even when some removals fail.
						pendingRequestCount--;
						if (pendingRequestCount == 0) {
							accountDataManager
									.loadPaymentHistory(PaymentHistoryListActivity.this);
						}
					}
				}
			}
		});
	}
}
