/*
 * Shows an account's transactions, merged with written paper checks, in a pull-to-refresh list
 * with expandable rows. startLoad sets three loading flags and fires the pending, historical and
 * paper check requests. Results reach onServiceResult on any thread and are posted to the UI
 * thread, where each branch clears its flag, and rows are built only once all three flags are
 * clear. loadMore pages older history from a cutoff one day before the last transaction time, and
 * search and filter results pass through applyTransactions. The adapter and listener classes use
 * this fragment's package-visible fields and static helpers.
 */
package com.zenlero.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.app.res.IdRes;
import com.app.res.LayoutIds;
import com.app.res.StringRes;
import com.zenlero.data.gdc.TransactionFields;
import com.zenlero.data.gdc.WrittenCheck;
import com.zenlero.extension.GDArray;
import com.zenlero.extension.Pred;
import com.zenlero.extension.pulltorefresh.PullToRefreshBase$Mode;
import com.zenlero.extension.pulltorefresh.PullToRefreshListView;
import com.zenlero.extension.pulltorefresh.internal.LoadingLayout;
import com.zenlero.framework.inf.ILptServiceListener;
import com.zenlero.managers.AccountDataManager;
import com.zenlero.managers.UserDataManager;
import com.zenlero.service.CoreServices;
import com.zenlero.util.LptUtil;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

public class TransactionListFragment extends TransactionListTemplateFragment implements
		ILptServiceListener {
	private UserDataManager userManager;
	TransactionListFragment$TransactionListAdapter adapter;
	PullToRefreshListView listView;
	View disputeLayout;
	private View statementsButton;
	private View statementsPadding;
	View emptyLayout;
	/**
	 * Whether another history page may exist. It drives the more row and button, is cleared once
	 * the account manager reports the transactions exhausted, and is set again by pull-to-refresh.
	 */
	boolean hasMore;
	/**
	 * Set when a filter narrowed the shown list, so reloadIfPending can rebuild the full list
	 * later.
	 */
	boolean pendingReload;
	/**
	 * True while an empty search waits for enough history; each page result then calls loadMore
	 * again until isStale holds.
	 */
	boolean searchPending;
	View progressLayout;
	View noResultsLayout;
	/**
	 * One flag per request started by startLoad. A result branch builds rows only when the other
	 * two flags are false.
	 */
	boolean transactionsLoading;
	boolean listLoading;
	boolean checksLoading;
	LayoutInflater inflater;
	RotateAnimation rotateAnimation;
	AccountDataManager accountManager;
	/**
	 * Screen height in pixels, passed with each paper check image request.
	 */
	int screenHeight;
	boolean statementsVisible;
	SimpleDateFormat dateFormat;
	/**
	 * 1 for a first load or a reload after a check hold, 2 for pull-to-refresh, whose header must
	 * be completed, and 3 for load more.
	 */
	int loadType;
	AdapterView.OnItemClickListener itemClickListener;

	/** Creates a new instance of this fragment. */
	public TransactionListFragment() {
		userManager = CoreServices.instance.userDataManager;
		// The adapter and item click listener are created before any view exists and are attached
		// to the list in onCreateView.
		adapter = new TransactionListFragment$TransactionListAdapter(this);
		hasMore = true;
		pendingReload = false;
		searchPending = false;
		transactionsLoading = false;
		listLoading = false;
		checksLoading = false;
		screenHeight = 0;
		statementsVisible = false;
		loadType = 1;
		itemClickListener = new TransactionListFragment$3(this);
	}

	/** Hides and releases the check images of a collapsed detail row. */
	static void hideCheckImages(View detailsLayout) {
		ImageView frontImage = (ImageView) detailsLayout.findViewById(IdRes.check_front);
		ImageView backImage = (ImageView) detailsLayout.findViewById(IdRes.check_back);
		// If either image view is missing, the layout is left unchanged.
		if (frontImage != null && backImage != null) {
			frontImage.setVisibility(View.GONE);
			backImage.setVisibility(View.GONE);
			LptUtil.releaseImage(frontImage);
			LptUtil.releaseImage(backImage);
			detailsLayout.findViewById(IdRes.transaction_check_view_layout).setVisibility(View.GONE);
			// The loading layout is shown again, so the next expansion starts in the loading
			// state.
			detailsLayout.findViewById(IdRes.transaction_check_loading_layout).setVisibility(View.VISIBLE);
		}
	}

	/**
	 * These static bridges give the separate listener classes access to private methods.
	 */
	static void applyTransactionList(TransactionListFragment fragment, GDArray transactions) {
		fragment.applyTransactions(transactions);
	}

	static void startRefreshLoad(TransactionListFragment fragment) {
		fragment.startLoad(2);
	}

	/** Loads the next page of historical transactions, if there is one. */
	static void loadMore(TransactionListFragment fragment) {
		// Does nothing once hasMore is false. Otherwise it marks the list load busy and requests
		// history before the cutoff, passing the search flag along.
		if (fragment.hasMore) {
			fragment.loadType = 3;
			fragment.showLoading();
			fragment.listLoading = true;
			fragment.accountManager.loadHistoricalTransactions(fragment, fragment.getCutoffDate(), fragment.searchPending);
		}
	}

	static void finishLoad(TransactionListFragment fragment) {
		// Re-enables pull-to-refresh and hides the empty panel, undoing what showLoading and
		// showNoResults set.
		fragment.listView.setMode(PullToRefreshBase$Mode.PULL_DOWN_TO_REFRESH);
		fragment.emptyLayout.setVisibility(View.GONE);
	}

	static void showError(TransactionListFragment fragment) {
		// Shows the empty panel with an unexpected-error message in place of the spinner.
		fragment.emptyLayout.setVisibility(View.VISIBLE);
		fragment.progressLayout.setVisibility(View.GONE);
		fragment.noResultsLayout.setVisibility(View.VISIBLE);
		((TextView) fragment.noResultsLayout.findViewById(IdRes.txt_msg)).setText(StringRes.gdc_unexpected_error);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		accountManager = CoreServices.instance.userDataManager.getPrepaidAccountDataManager();
		// The listener is registered here and removed in onDestroy, so results stop arriving once
		// the fragment is destroyed.
		accountManager.addListener(this);

		statementsVisible = false;

		// One endless spin, shared by the loading spinner of every check row.
		rotateAnimation = new RotateAnimation(0, 360, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
		rotateAnimation.setInterpolator(new LinearInterpolator());
		rotateAnimation.setDuration(1200);
		rotateAnimation.setRepeatCount(Animation.INFINITE);
		rotateAnimation.setRepeatMode(Animation.RESTART);

		screenHeight = this.getResources().getDisplayMetrics().heightPixels;

		// Dates are formatted with a US month-name pattern in the America/Los_Angeles zone,
		// whatever zone the device uses.
		dateFormat = new SimpleDateFormat("MMMM dd, yyyy", Locale.US);
		dateFormat.setTimeZone(TimeZone.getTimeZone("America/Los_Angeles"));
	}

	@Override
	public void onStop() {
		// Stop the pull-to-refresh header animations before the fragment stops.
		LoadingLayout header = listView.getCurrentLoadingLayout();
		// Only a visible header has running rotate and reset animations to stop.
		if (header.contentView.getVisibility() == View.VISIBLE) {
			header.rotateAnimation.stop();
			header.resetAnimation.stop();
			header.rotateStopped = true;
			header.resetStopped = true;
		}
		// The refresh animation may be null, in which case it is skipped.
		if (header.refreshAnimation != null) {
			header.refreshAnimation.cancel();
		}

		super.onStop();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();

		accountManager.removeListener(this);

		// Clears the filter settings on the shared user manager so they do not outlive this
		// screen.
		userManager.transactionFilterSettings = null;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Kept for the adapter, which inflates its rows with it.
		this.inflater = inflater;
		View view = inflater.inflate(LayoutIds.fragment_transaction_list, container, false);

		emptyLayout = view.findViewById(IdRes.layout_empty);
		progressLayout = view.findViewById(IdRes.layout_progressive);
		noResultsLayout = view.findViewById(IdRes.layout_noresult);
		disputeLayout = view.findViewById(IdRes.transaction_dispute_layout);
		statementsButton = view.findViewById(IdRes.view_statments_btn);
		statementsPadding = view.findViewById(IdRes.view_statements_padding);
		// The statements button and its padding show only when statementsVisible is true, and
		// onCreate sets it to false.
		if (statementsVisible) {
			statementsButton.setVisibility(View.VISIBLE);
			statementsButton.setOnClickListener(new TransactionListFragment$6(this));
			statementsPadding.setVisibility(View.VISIBLE);
		} else {
			statementsButton.setVisibility(View.GONE);
			statementsPadding.setVisibility(View.GONE);
		}

		view.findViewById(IdRes.dispute_btn_icon).setOnClickListener(new TransactionListFragment$1(this));

		listView = (PullToRefreshListView) view.findViewById(IdRes.list);
		listView.setShowIndicator(false);
		listView.setDisableScrollingWhileRefreshing(true);
		ListView listViewImpl = listView.getRefreshableView();
		listViewImpl.setAdapter(adapter);
		listViewImpl.setDivider(null);
		// The empty panel serves as the list's empty view as well as the loading and no-results
		// panel.
		listViewImpl.setEmptyView(emptyLayout);
		listViewImpl.setOnItemClickListener(itemClickListener);

		listView.setOnRefreshListener(new TransactionListFragment$2(this));

		// Each view creation shows the spinner and starts a full first load.
		showLoading();

		startLoad(1);

		return view;
	}

	@Override
	public void onAttach(Context context) {
		super.onAttach(context);
	}

	@Override
	public void onDetach() {
		super.onDetach();
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		// Code 1 carries a search query. A non-empty query goes to the server, and the result
		// handler applies its answer directly. An empty query restores the local list, first
		// paging more history unless isStale already holds.
		if (requestCode == 1) {
			String query = data != null ? data.getStringExtra("transaction_search")
					: null;

			showLoading();

			if (!LptUtil.isEmpty(query)) {
				accountManager.searchTransactions(this, query);
			} else {
				if (isStale()) {
					applyTransactions(combinedTransactions());
				} else {
					searchPending = true;
					listLoading = true;
					accountManager.loadHistoricalTransactions(this, getCutoffDate(), true);
				}
			}
		} else if (requestCode == 2) {
			// Code 2 comes from the hold screen opened by a check row; only a processed hold
			// resets the transactions and reloads.
			boolean result = data != null ? data.getBooleanExtra("check_hold_processed", false) : false;
			if (result) {
				accountManager.resetTransactions();
				showLoading();
				startLoad(1);
			}
		}
	}

	private void applyTransactions(GDArray<TransactionFields> transactions) {
		// With a filter set, rows are built from the filtered list without paper checks or a more
		// row, and pendingReload marks the list for a later full rebuild. Without a filter, the
		// full list is shown together with the checks.
		Pred<TransactionFields> predicate = userManager.transactionFilter;
		if (predicate != null) {
			pendingReload = true;

			transactions = transactions.filter(predicate).collect();
			if (transactions.size() == 0) {
				showNoResults();
			} else {
				buildRows(transactions, null);

				adapter.notifyDataSetChanged();

				listView.setMode(PullToRefreshBase$Mode.PULL_DOWN_TO_REFRESH);
			}
		} else {
			if (transactions.size() == 0) {
				showNoResults();
			} else {
				pendingReload = false;

				showTransactions(transactions, writtenChecks);
			}
		}
	}

	final boolean isStale() {
		long lastTime = accountManager.lastTransactionTime;
		// True once at least 31556926000 ms have passed since lastTransactionTime, or once the
		// account manager reports no more transactions; searches stop paging at that point.
		return System.currentTimeMillis() - lastTime >= 31556926000L || accountManager.transactionsExhausted;
	}

	private void startLoad(int loadType) {
		this.loadType = loadType;

		// All three flags are set before any request starts, so whichever result arrives first
		// still sees the other two as pending.
		transactionsLoading = true;
		listLoading = true;
		checksLoading = true;

		accountManager.loadPendingTransactions(this);
		accountManager.loadHistoricalTransactions(this, new Date(), false);
		accountManager.loadPaperChecks(this);
	}

	final void showTransactions(GDArray<TransactionFields> transactions, GDArray<WrittenCheck> checks) {
		// An empty transaction list shows no results even when paper checks exist. The mode set at
		// the end then re-enables the pull-to-refresh that showNoResults turned off.
		if (transactions.size() == 0) {
			showNoResults();
		} else {
			buildRows(transactions, checks);

			if (hasMore) {
				addMoreRow();
			}
		}

		adapter.notifyDataSetChanged();

		listView.setMode(PullToRefreshBase$Mode.PULL_DOWN_TO_REFRESH);
	}

	final GDArray<TransactionFields> combinedTransactions() {
		// Builds a new array with transactions first and pendingTransactions after, leaving both
		// fields unchanged.
		GDArray<TransactionFields> transactions = new GDArray<>();
		transactions.addAll(this.transactions);
		transactions.addAll(pendingTransactions);

		return transactions;
	}

	final Date getCutoffDate() {
		long lastTime = accountManager.lastTransactionTime;

		// The cutoff is one calendar day before lastTransactionTime in the device zone; for
		// example, noon on one day gives noon on the previous day.
		Calendar c = Calendar.getInstance();
		c.setTimeInMillis(lastTime);
		c.add(Calendar.DATE, -1);

		return c.getTime();
	}

	private void showNoResults() {
		emptyLayout.setVisibility(View.VISIBLE);
		progressLayout.setVisibility(View.GONE);
		noResultsLayout.setVisibility(View.VISIBLE);
		TextView messageText = (TextView) noResultsLayout.findViewById(IdRes.txt_msg);
		// Pull-to-refresh is turned off while the no-results panel is up; finishLoad turns it
		// back on.
		listView.setMode(PullToRefreshBase$Mode.NONE);

		messageText.setText(StringRes.no_search_results);

		boolean hasMore = this.hasMore;
		View moreBtn = noResultsLayout.findViewById(IdRes.btn_empty_more);
		// The more button is optional in the layout; when present, it shows only while hasMore is
		// true.
		if (moreBtn != null) {
			if (hasMore) {
				moreBtn.setVisibility(View.VISIBLE);
				moreBtn.setOnClickListener(new TransactionListFragment$4(this));
			} else {
				moreBtn.setVisibility(View.GONE);
			}
		}
	}

	final void showLoading() {
		// Pull-to-refresh stays off and the spinner panel stays up until finishLoad,
		// showTransactions or an error panel replaces them.
		listView.setMode(PullToRefreshBase$Mode.NONE);
		emptyLayout.setVisibility(View.VISIBLE);
		progressLayout.setVisibility(View.VISIBLE);
		noResultsLayout.setVisibility(View.GONE);
	}

	@Override
	public final void onServiceResult(int idType, int responseCode, Object response) {
		Activity activity = getActivity();
		// Results may come from a worker thread. They are posted to the UI thread only while the
		// fragment has an activity and is added, with the id passed as the result code and the
		// response code as the sub-code.
		if (activity != null && isAdded()) {
			activity.runOnUiThread(new TransactionListFragment$5(this, idType, responseCode, response, activity));
		}
	}

	public final boolean reloadIfPending() {
		// Returns true only when a filtered list was waiting for a rebuild and has just been
		// replaced by the full list with checks.
		boolean reloaded = false;
		if (pendingReload) {
			pendingReload = false;

			showTransactions(combinedTransactions(), writtenChecks);

			reloaded = true;
		}

		return reloaded;
	}
}
