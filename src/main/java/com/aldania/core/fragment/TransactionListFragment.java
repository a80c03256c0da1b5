/*
 * Shows an account's transaction list with pending transactions, posted history and paper checks.
 * refresh() raises three loading flags and sends three loads, and their results come back through
 * onServiceEvent, which switches to the UI thread. Once no flag is left set, pending and posted
 * transactions are combined and built into rows for the inner adapter, which inflates and binds
 * each row type and expands only the row at selectedPosition. Row taps toggle that selection and
 * request check images, the More row and button page back through older history, and search
 * results return through onActivityResult. The fragment registers itself with the account manager
 * in onCreate, before onCreateView calls refresh, and removes itself in onDestroy.
 */
package com.aldania.core.fragment;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.Spannable;
import android.text.style.TextAppearanceSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;

import com.flurry.sdk.ei;
import com.greendot.walmart.prepaid.R;
import com.aldania.core.activity.dashboard.DashBoardPaperCheckImageActivity;
import com.aldania.core.activity.dashboard.FeeFormsActivity;
import com.aldania.core.activity.dashboard.StatementsHistoryActivity;
import com.aldania.core.activity.utils.UpgradeFont;
import com.aldania.core.data.Money;
import com.aldania.core.data.gdc.GdcResponse;
import com.aldania.core.data.gdc.TransactionFields;
import com.aldania.core.data.gdc.TransactionSearchResponse;
import com.aldania.core.data.gdc.WrittenCheck;
import com.aldania.core.data.gdc.enums.FundingImageTypeEnum;
import com.aldania.core.data.gdc.enums.MerchantCategoryTypeEnum;
import com.aldania.core.data.gdc.enums.TransactionReferenceType;
import com.aldania.core.data.gdc.enums.TransactionStageEnum;
import com.aldania.core.extension.DisputeTransactionsUtil;
import com.aldania.core.extension.GDArray;
import com.aldania.core.extension.ZenleRoTransactionField;
import com.aldania.core.extension.Pred;
import com.aldania.core.extension.pulltorefresh.PullToRefreshBase;
import com.aldania.core.extension.pulltorefresh.PullToRefreshListView;
import com.aldania.core.extension.span.GDSpannableStringBuilder;
import com.aldania.core.framework.inf.ILptServiceListener;
import com.aldania.core.log.Logging;
import com.aldania.core.managers.AccountDataManager;
import com.aldania.core.managers.DataManager;
import com.aldania.core.managers.UserDataManager;
import com.aldania.core.network.account.packets.PaperChecksListPacket;
import com.aldania.core.network.account.packets.PendingTransactionsPacket;
import com.aldania.core.network.account.packets.TransactionSearchPacket;
import com.aldania.core.service.CoreServices;
import com.aldania.core.util.LptNetworkErrorMessage;
import com.aldania.core.util.LptUtil;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.concurrent.RejectedExecutionException;

public class TransactionListFragment extends TransactionListTemplateFragment implements ILptServiceListener {
    public static final int DEFAULT_POSITION = 0;
    /**
     * Supplies the transaction filter, the feature checks used by loadPermissions, and
     * fetchTracker, which onDestroy clears.
     */
    public final UserDataManager userDataManager = CoreServices.getUserDataManager();
    public final TransactionListAdapter adapter = new TransactionListAdapter();
    /**
     * Starts true and is cleared once the account manager reports no more transactions, or when
     * there is no manager. It gates the More row, the no-results More button and loadMore itself.
     */
    public boolean hasMore = true;
    /**
     * Set true by displayTransactions when a filter is applied and false when unfiltered
     * transactions are shown. Empty unfiltered results leave it unchanged.
     */
    public boolean isSearching = false;
    /**
     * Set when a search returns without an id and older history must be fetched. While set, each
     * posted-history response either displays the cache or pages further back, and it is cleared
     * once the cache counts as stale.
     */
    public boolean refreshAfterSearch = false;
    /**
     * Each of the three loading flags is set by refresh() and cleared by its own success or
     * failure response. The list is shown by whichever response arrives last (not by a failed
     * history load).
     */
    public boolean loadingPending = false;
    public boolean loadingTransactions = false;
    public boolean loadingChecks = false;
    public boolean disputeEnabled;
    public boolean statementEnabled;
    public boolean feesEnabled;
    /**
     * Pixel height of the display, read in onCreate and passed with every paper-check image
     * request.
     */
    public int screenHeight = 0;
    /**
     * 1 for the initial load and the reload after a processed hold, 2 for a pull-to-refresh and 3
     * for loadMore. Only 2 makes finishRefresh call onRefreshComplete.
     */
    public int requestType = 1;

    /**
     * One spinner animation built in onCreate and started on the loading image of every bound
     * check row.
     */
    public RotateAnimation rotateAnimation;
    /**
     * Captured in onCreateView so the adapter's getView can inflate rows. It is unset until the
     * view has been created.
     */
    public LayoutInflater inflater;

    public PopupWindow popupWindow;
    public DisputeTransactionsUtil disputeUtil;

    public View emptyLayout;
    public View progressLayout;
    public View noResultLayout;
    public PullToRefreshListView pullToRefreshList;

    /**
     * Taken in onCreate. If it is null, onCreate exits the activity, and most later uses check it
     * for null before calling it.
     */
    public AccountDataManager accountDataManager;

    /**
     * Toggles which row is expanded. Tapping a different row collapses the old check row and asks
     * for both sides of the new row's check image. Tapping the expanded row again collapses it.
     */
    public final AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            View detailsLayout = view.findViewById(R.id.transaction_details_layout);
            // The adapter id, not the list position, is used as the index into rows and as the
            // selection value.
            int index = (int) id;
            RowItem item = rows.get(index);
            if (selectedPosition != index) {
                // collapse the previously expanded check row if it is still on screen
                if (selectedPosition >= 0 && selectedPosition >= parent.getFirstVisiblePosition()
                        && selectedPosition <= parent.getLastVisiblePosition()) {
                    // The child is found at one past the offset from the first visible position.
                    // For example, with selectedPosition 5 and first visible 3 this is child 3. If
                    // that lies past the last child, the whole click returns without changing the
                    // selection.
                    int childIndex = selectedPosition - parent.getFirstVisiblePosition() + 1;
                    if (childIndex >= parent.getChildCount()) {
                        return;
                    }
                    View previousDetails = parent.getChildAt(childIndex).findViewById(R.id.transaction_details_layout);
                    if (rows.get(selectedPosition) instanceof CheckDetail) {
                        hideCheckImages(previousDetails);
                    }
                }
                // Only check rows trigger image loads. Deposit checks are requested by transaction
                // reference id and paper checks by check number plus screen height, one request
                // per side.
                if (accountDataManager != null) {
                    if (item instanceof CheckDetail) {
                        RowDetail detail = (CheckDetail) item;
                        accountDataManager.loadFundingImage(TransactionListFragment.this,
                                detail.transaction.TransactionReferenceID, FundingImageTypeEnum.Front);
                        accountDataManager.loadFundingImage(TransactionListFragment.this,
                                detail.transaction.TransactionReferenceID, FundingImageTypeEnum.Back);
                    } else if (item instanceof PaperCheckDetail) {
                        PaperCheckDetail detail = (PaperCheckDetail) item;
                        accountDataManager.loadPaperCheckImage(TransactionListFragment.this,
                                detail.check.CheckNumber, FundingImageTypeEnum.Front, screenHeight);
                        accountDataManager.loadPaperCheckImage(TransactionListFragment.this,
                                detail.check.CheckNumber, FundingImageTypeEnum.Back, screenHeight);
                    }
                }
                // Recording the index makes updateSelection show this row's details and lets
                // loadCheckImages run for it on the next bind.
                selectedPosition = index;
            } else {
                // -1 matches no row, so every row's details are hidden on rebind.
                selectedPosition = -1;
                if (item instanceof CheckDetail || item instanceof PaperCheckDetail) {
                    hideCheckImages(detailsLayout);
                }
            }
            parent.postInvalidate();
            // Rebinding visible rows is what actually opens or closes the details layouts through
            // updateSelection.
            adapter.notifyDataSetChanged();
        }
    };

    /**
     * Resets a check row's details to the loading state so the next expansion shows the spinner
     * instead of old images. It hides and clears both images, hides the image area and shows the
     * loading layout.
     */
    public void hideCheckImages(View view) {
        ImageView checkFront = (ImageView) view.findViewById(R.id.check_front);
        ImageView checkBack = (ImageView) view.findViewById(R.id.check_back);
        // Rows without both check image views are left alone, so this is harmless on plain
        // transaction rows.
        if (checkFront != null && checkBack != null) {
            checkFront.setVisibility(View.GONE);
            checkBack.setVisibility(View.GONE);
            LptUtil.clearImageView(checkFront);
            LptUtil.clearImageView(checkBack);
            view.findViewById(R.id.transaction_check_view_layout).setVisibility(View.GONE);
            view.findViewById(R.id.transaction_check_loading_layout).setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onServiceEvent(final int eventType, final int responseCode, final Object responseData) {
        final Activity activity = getActivity();
        if (activity != null && isAdded()) {
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // make sure we don't try to use activity when they exit before the thread is running
                    if (!isAdded()) {
                        Logging.info("User happens to exit before we update the UI");
                        return;
                    }

                    // Only event type 40 is handled, and response codes outside the cases below
                    // are ignored.
                    if (eventType == 40) {
                        switch (responseCode) {
                            // Pending load succeeded, with the codes 71 and 72 given to
                            // sendCachedRequest in refresh. The result is read from the packet's
                            // cache rather than from responseData.
                            case 71:
                                pendingTransactions = PendingTransactionsPacket.cache.get();
                                loadingPending = false;
                                // The list is built only when the history and check loads have
                                // also finished, so the last response to arrive builds it.
                                if (!loadingTransactions && !loadingChecks) {
                                    finishRefresh(true);
                                    showTransactions(combineTransactions(), checks);
                                }
                                break;
                            case 72:
                                // show error
                                loadingPending = false;
                                LptNetworkErrorMessage.showAccountTransactionError(activity, (GdcResponse) responseData, 110501);
                                // A pending-load failure shows the error state. If the other two
                                // loads are already done, it finishes the refresh and builds the list.
                                showError();
                                if (!loadingTransactions && !loadingChecks) {
                                    finishRefresh(true);
                                    showTransactions(combineTransactions(), checks);
                                }
                                break;
                            // Posted history arrived, and responseData holds the loaded
                            // transactions, replacing the previous list.
                            case 69:
                                loadingTransactions = false;
                                postedTransactions = (GDArray<TransactionFields>) responseData;
                                AccountDataManager dm = accountDataManager;
                                // With no manager the history is treated as exhausted, which hides
                                // the More row and button.
                                boolean end = dm == null ? true : dm.noMoreTransactions;
                                if (end) {
                                    hasMore = false;
                                }

                                // After a search without an id this repeats: each response either
                                // displays the cached combination, once isCacheStale is true, or
                                // calls loadMore, whose response lands here again. The repetition
                                // ends when the cache counts as stale or hasMore turns false.
                                if (refreshAfterSearch) {
                                    if (isCacheStale()) {
                                        refreshAfterSearch = false;
                                        displayTransactions(combineTransactions());
                                    } else
                                        loadMore();
                                } else if (!loadingPending && !loadingChecks) {
                                    finishRefresh(true);
                                    showTransactions(combineTransactions(), checks);
                                }
                                break;
                            case 70:
                                loadingTransactions = false;
                                finishRefresh(true);
                                LptNetworkErrorMessage.showAccountTransactionError(activity, (GdcResponse) responseData, 110500);
                                break;
                            case 18:
                            case 19:
                                // These responses only rebind the visible rows, which picks up any
                                // changed data.
                                adapter.notifyDataSetChanged();
                                break;
                            case 105:
                                loadingChecks = false;
                                checks = PaperChecksListPacket.cache.get();
                                if (!loadingTransactions && !loadingPending) {
                                    finishRefresh(true);
                                    showTransactions(combineTransactions(), checks);
                                }

                                break;
                            case 106:
                                loadingChecks = false;
                                finishRefresh(true);
                                if (!loadingTransactions && !loadingPending) {
                                    showTransactions(combineTransactions(), checks);
                                }
                                break;

                            case 24:
                                // Search results are passed through displayTransactions, so an
                                // active filter still applies and empty results show the
                                // no-results state.
                                TransactionSearchResponse searchResponse = (TransactionSearchResponse) responseData;
                                displayTransactions(searchResponse.Transactions);
                                break;
                            case 25:
                                // A failed search shows the error state, then a toast whose text
                                // depends on the response.
                                showError();
                                GdcResponse response = (GdcResponse) responseData;
                                String errorCodeLookupValue;

                                // A null response uses the generic message and logs a client error
                                // code. Each listed error code has its own string, and any other
                                // code falls back to the default search message.
                                if (GdcResponse.isNullResponse(response)) {
                                    errorCodeLookupValue = activity.getString(R.string.generic_error_msg);
                                    LptNetworkErrorMessage.logClientErrorCode(110502);
                                } else if (GdcResponse.findErrorCode(response, 30013008)) {
                                    errorCodeLookupValue = activity.getString(R.string.search_transaction_30013008);
                                } else if (GdcResponse.findErrorCode(response, 30416024)) {
                                    errorCodeLookupValue = activity.getString(R.string.search_transaction_30416024);
                                } else if (GdcResponse.findErrorCode(response, 30416025)) {
                                    errorCodeLookupValue = activity.getString(R.string.search_transaction_30416025);
                                } else if (GdcResponse.findErrorCode(response, 30416026)) {
                                    errorCodeLookupValue = activity.getString(R.string.search_transaction_30416026);
                                } else {
                                    errorCodeLookupValue = activity.getString(R.string.search_transaction_00000000);
                                }

                                LptNetworkErrorMessage.showErrorToast(activity, response, errorCodeLookupValue);
                                break;
                            case 107:
                            case 108:
                                adapter.notifyDataSetChanged();
                                break;
                        }
                    }
                }
            });
        }
    }

    /**
     * Returns false only when a manager exists, less time than the constant has passed since its
     * last transaction time, and more transactions remain. A null manager, exhausted history or an
     * old last time all return true.
     */
    public final boolean isCacheStale() {
        AccountDataManager dm = this.accountDataManager;
        boolean timeOk = dm != null && System.currentTimeMillis() - dm.lastTransactionTime < 31556926000L;
        boolean notEnd = dm != null && !dm.noMoreTransactions;
        if (timeOk && notEnd)
            return false;
        else
            return true;
    }

    /**
     * Starts a full reload of pending transactions, posted history and paper checks, and records
     * which trigger caused it for finishRefresh.
     */
    public final void refresh(int requestType) {
        this.requestType = requestType;

        // All three flags are raised before any request is sent, so the first response to arrive
        // still sees the other two as pending.
        loadingPending = true;
        loadingTransactions = true;
        loadingChecks = true;

        AccountDataManager dm = accountDataManager;
        if (dm != null) {
            dm.sendCachedRequest(TransactionListFragment.this,
                    new PendingTransactionsPacket(dm.userSession, dm.accountId), 71, 72,
                    PendingTransactionsPacket.cache);
            // History is requested back from the current time with append false, so it replaces
            // the previous list. The paper-check list is requested with the argument 12.
            accountDataManager.loadHistoricalTransactions(TransactionListFragment.this, new Date(), false);
            accountDataManager.loadPaperChecksList(TransactionListFragment.this, 12);
        } else {
            // Without a manager nothing is requested, the flags stay set and only a toast appears.
            Toast.makeText(getActivity(), R.string.generic_error_msg, Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Shows a given transaction list, applying the user's filter when one is set.
     */
    public final void displayTransactions(GDArray<TransactionFields> transactions) {
        Pred<TransactionFields> filter = userDataManager.transactionFilter;
        if (filter != null) {
            isSearching = true;
            // With a filter the list is narrowed, then built with null checks, so paper checks and
            // the More row are left out of filtered results.
            transactions = transactions.filter(filter).toList();

            if (transactions.size() == 0) {
                showNoResults();
            } else {
                buildRows(transactions, null);
                adapter.notifyDataSetChanged();
                pullToRefreshList.setMode(PullToRefreshBase.Mode.PULL_DOWN_TO_REFRESH);
            }
        } else {
            // Unfiltered lists go through showTransactions, which adds the current paper checks
            // and the More row.
            if (transactions.size() == 0) {
                showNoResults();
            } else {
                isSearching = false;
                showTransactions(transactions, checks);
            }
        }
    }


    /**
     * Pending transactions go first.
     */
    public final GDArray<TransactionFields> combineTransactions() {
        // Pending transactions are added first, then posted. For example, 2 pending and 5 posted
        // give 7 entries with the pending ones at indexes 0 and 1. Null lists are skipped, so both
        // null give an empty array.
        GDArray<TransactionFields> combinedTransactions = new GDArray<TransactionFields>();
        if (pendingTransactions != null)
            combinedTransactions.addAll(pendingTransactions);

        if (postedTransactions != null)
            combinedTransactions.addAll(postedTransactions);

        return combinedTransactions;
    }

    /**
     * Gives the point to page back from: one calendar day before the manager's last transaction
     * time, in the device's time zone. It requires accountDataManager to be set.
     */
    public final Date getCutoffDate() {
        long lastTime = accountDataManager.lastTransactionTime;
        Calendar cal = Calendar.getInstance();

        cal.setTimeInMillis(lastTime);
        cal.add(Calendar.DATE, -1);

        return cal.getTime();
    }

    public final void loadPermissions() {
        // Fees are always offered. Statements need both loginPending and the feature, and disputes
        // need only the feature.
        disputeEnabled = userDataManager.isFeatureAvailable("Transaction.Dispute");
        feesEnabled = true;
        statementEnabled = userDataManager.loginPending && userDataManager.isFeatureAvailable("Statement.History");
    }

    /**
     * Builds rows from transactions and paper checks, or shows the no-results state when there are
     * no transactions.
     */
    public final void showTransactions(GDArray<TransactionFields> transactionItems, GDArray<WrittenCheck> checks) {

        if (transactionItems.size() == 0) {
            showNoResults();
        } else {
            buildRows(transactionItems, checks);

            // The More row goes last and only while hasMore is true, so the end of history shows
            // no More row.
            if (hasMore) {
                if (rows != null)
                    rows.add(new MoreRow());
            }
        }

        adapter.notifyDataSetChanged();
        // This runs on both branches, so after the empty-state path pull-to-refresh is enabled
        // again, replacing the NONE that showNoResults set.
        pullToRefreshList.setMode(PullToRefreshBase.Mode.PULL_DOWN_TO_REFRESH);
    }

    /**
     * Requests the next older page of history. It does nothing once hasMore is false.
     */
    public final void loadMore() {
        if (!hasMore)
            return;

        // Setting 3 keeps finishRefresh from completing a pull gesture that never started.
        requestType = 3;

        showLoading();

        loadingTransactions = true;
        Date toDate = getCutoffDate();
        // During the search-driven paging the page is appended to the loaded history instead of
        // replacing it.
        boolean appendResult = refreshAfterSearch; // a refresh after a search appends the results
        if (accountDataManager != null)
            accountDataManager.loadHistoricalTransactions(TransactionListFragment.this, toDate, appendResult);
    }

    /**
     * Enabled options get the click listener. Disabled ones are hidden and get no listener.
     */
    public final void setOptionVisible(View layout, boolean show,
                                  View.OnClickListener listener) {
        if (show) {
            layout.setOnClickListener(listener);
        } else {
            layout.setVisibility(View.GONE);
        }
    }

    /**
     * Shows the empty layout with the no-results message and turns pull-to-refresh off.
     */
    public final void showNoResults() {
        emptyLayout.setVisibility(View.VISIBLE);
        progressLayout.setVisibility(View.GONE);
        noResultLayout.setVisibility(View.VISIBLE);

        TextView txtIntroNoRecord = (TextView) noResultLayout.findViewById(R.id.txt_msg);
        pullToRefreshList.setMode(PullToRefreshBase.Mode.NONE);

        txtIntroNoRecord.setText(R.string.no_search_results);

        // The More button is offered only while older history can still be loaded.
        boolean show = hasMore;
        showMoreButton(show);
    }

    private void showMoreButton(boolean show) {
        // Layouts without this button make the method do nothing.
        View button = noResultLayout.findViewById(R.id.btn_empty_more);
        if (button == null)
            return;

        if (show) {
            button.setVisibility(View.VISIBLE);
            // Setting a new listener replaces the previous one, so repeated calls leave one
            // loadMore action.
            button.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    loadMore();
                }
            });
        } else {
            button.setVisibility(View.GONE);
        }
    }

    /**
     * Shows the unexpected-error message in the empty layout. The pull mode and the More button
     * are left as they were.
     */
    public void showError() {
        emptyLayout.setVisibility(View.VISIBLE);
        progressLayout.setVisibility(View.GONE);
        noResultLayout.setVisibility(View.VISIBLE);
        TextView txtIntroNoRecord = (TextView) noResultLayout.findViewById(R.id.txt_msg);
        txtIntroNoRecord.setText(R.string.gdc_unexpected_error);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 1) {
            String searchTransactionId = null;

            if (data != null)
                searchTransactionId = data.getStringExtra("transaction_search");

            showLoading();

            // A non-empty id triggers a server search whose result comes back as 24 or 25. A null
            // result intent or an empty id falls through to the cached path.
            if (!LptUtil.isNullOrEmpty(searchTransactionId)) {
                AccountDataManager dm = accountDataManager;
                if (dm != null)
                    dm.sendRequest(TransactionListFragment.this,
                            new TransactionSearchPacket(dm.userSession, dm.accountId, searchTransactionId), 24, 25);
            } else {
                // If the cache counts as stale, the cached transactions are shown through the
                // filter. Otherwise older history is fetched and appended, and the posted-history
                // response keeps paging until the cache is stale.
                if (isCacheStale()) {
                    displayTransactions(combineTransactions());
                } else {
                    refreshAfterSearch = true;
                    loadingTransactions = true;

                    Date toDate = getCutoffDate();
                    if (accountDataManager != null)
                        accountDataManager.loadHistoricalTransactions(TransactionListFragment.this, toDate, true);
                }
            }
        } else if (requestCode == 2) {
            boolean removeHold = false;
            if (data != null) {
                // Only an explicit true extra causes a reload, so cancelling the hold screen
                // leaves the list as it is.
                removeHold = data.getBooleanExtra("check_hold_processed", false);
            }
            if (removeHold) {
                if (accountDataManager != null)
                    PendingTransactionsPacket.cache.expire();
                showLoading();
                // Type 1 means finishRefresh will not call onRefreshComplete for this reload.
                refresh(1);
            }
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        accountDataManager = CoreServices.getUserDataManager().getPrepaidAccountDataManager();
        if (accountDataManager != null) {
            accountDataManager.addListener(this);
        } else {
            // bad state. leave the activity
            LptUtil.exitActivity(getActivity());
            // Returning here leaves rotateAnimation unset and screenHeight at 0.
            return;
        }

        // A full turn pivoting on the view's centre, so the loading image spins in place.
        rotateAnimation = new RotateAnimation(0, 360, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        rotateAnimation.setInterpolator(new LinearInterpolator());
        rotateAnimation.setDuration(1200);// Use 1200ms to rotate 360 degrees
        rotateAnimation.setRepeatCount(Animation.INFINITE); // Repeat animation indefinitely
        rotateAnimation.setRepeatMode(Animation.RESTART);
        screenHeight = getResources().getDisplayMetrics().heightPixels;
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        this.inflater = inflater;
        View view = inflater.inflate(R.layout.fragment_transaction_list, container, false);

        emptyLayout = view.findViewById(R.id.layout_empty);
        progressLayout = view.findViewById(R.id.layout_progressive);
        noResultLayout = view.findViewById(R.id.layout_noresult);

        // for swipe down refresh
        pullToRefreshList = (PullToRefreshListView) view.findViewById(R.id.pull_to_refresh_list);
        pullToRefreshList.setShowIndicator(false);
        pullToRefreshList.setDisableScrollingWhileRefreshing(true);
        ListView listView = (ListView) pullToRefreshList.getRefreshableView();
        listView.setAdapter(adapter);
        listView.setDivider(null);
        // The empty layout stands in for the list whenever the adapter reports no rows, so the
        // loading, error and no-results states all appear in it.
        listView.setEmptyView(emptyLayout);
        listView.setOnItemClickListener(itemClickListener);
        pullToRefreshList.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
            @Override
            public void onRefresh(PullToRefreshBase<ListView> refreshView) {
                // A pull is tagged 2 so finishRefresh ends the pull gesture when the load
                // completes.
                refresh(2);
            }
        });

        // The spinner stays up until a response calls finishRefresh or one of the empty states
        // replaces it.
        showLoading();
        // Bottom sheet dialog
        View viewMorePopup = LayoutInflater.from(getActivity())
                .inflate(R.layout.item_popup_transactions_select_for_wmt, null);
        // The popup takes focus, so it receives key events while shown.
        popupWindow = new PopupWindow(viewMorePopup, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        popupWindow.setAnimationStyle(R.style.pop_from_bottom);
        popupWindow.setBackgroundDrawable(new ColorDrawable(80000000));
        popupWindow.setFocusable(true);
        // Do not support outside touch for pop up window, no matter it is dismissible or not
        popupWindow.setOutsideTouchable(false);
        View popupView = popupWindow.getContentView();
        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                // Window alpha is reset to fully opaque when the popup closes, and only while the
                // fragment still has an activity.
                Activity activity = getActivity();
                if (activity != null) {
                    WindowManager.LayoutParams params = activity.getWindow().getAttributes();
                    params.alpha = 1f;
                    activity.getWindow().setAttributes(params);
                }
            }
        });
        popupView.findViewById(R.id.button_transactions_more_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popupWindow.dismiss();
            }
        });

        disputeUtil = new DisputeTransactionsUtil(getActivity());
        disputeUtil.progressListener = new TransactionListFragment$3(this);
        // Permissions must be loaded before the three setOptionVisible calls below, which read the
        // flags.
        loadPermissions();

        LinearLayout layoutStatement = (LinearLayout) popupView.findViewById(R.id.linear_transactions_more_statement);
        setOptionVisible(layoutStatement, statementEnabled, new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                popupWindow.dismiss();
                Intent intent = new Intent(getActivity(), StatementsHistoryActivity.class);
                startActivity(intent);
            }
        });
        LinearLayout layoutFees = (LinearLayout) popupView.findViewById(R.id.linear_transactions_more_fees);
        setOptionVisible(layoutFees, feesEnabled, new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                popupWindow.dismiss();
                Intent intent = new Intent(getActivity(), FeeFormsActivity.class);
                startActivity(intent);
            }
        });

        LinearLayout layoutDispute = (LinearLayout) popupView.findViewById(R.id.linear_transactions_more_dispute);
        setOptionVisible(layoutDispute, disputeEnabled, new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                popupWindow.dismiss();
                // Disputes are built from the currently loaded pending and posted lists. When none
                // qualify a toast is shown and no fee options are requested.
                ArrayList transactionsList = disputeUtil.buildDisputes(pendingTransactions, postedTransactions);
                if (transactionsList.size() == 0) {
                    LptUtil.LPTToast(getActivity().getString(R.string.dispute_no_transaction_to_dispute));
                } else
                    disputeUtil.asyncLoadDisputeFeeOptions(transactionsList);
            }
        });
        // The first load runs last, once every view that the responses touch exists.
        refresh(1);

        return view;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        DataManager dm = accountDataManager;
        if (dm != null)
            dm.listeners.remove(this);
        userDataManager.fetchTracker = null;
    }

    @Override
    public void onStop() {
        // Any pull-to-refresh animation in progress is stopped before the fragment stops.
        pullToRefreshList.stopRefreshing();
        super.onStop();
    }

    /**
     * Ends the loading state. The pull gesture is completed only for a pull-triggered load, and
     * the empty layout is hidden so the list shows.
     */
    public void finishRefresh(boolean refreshComplete) {
        if (requestType == 2) {
            pullToRefreshList.onRefreshComplete();
        }

        if (refreshComplete)
            pullToRefreshList.setMode(PullToRefreshBase.Mode.PULL_DOWN_TO_REFRESH);

        emptyLayout.setVisibility(View.GONE);
    }

    public final void showLoading() {
        // Pull-to-refresh is disabled while loading, so a pull cannot start a second load over
        // this one.
        pullToRefreshList.setMode(PullToRefreshBase.Mode.NONE);
        emptyLayout.setVisibility(View.VISIBLE);
        progressLayout.setVisibility(View.VISIBLE);
        noResultLayout.setVisibility(View.GONE);
    }


    /**
     * Binds rows of five types: 0 transaction, 1 date header, 2 More, 3 check deposit and 4 paper
     * check. It reads the fragment's rows and selectedPosition directly.
     */
    public class TransactionListAdapter extends TransactionListBaseAdapter {
        public final TransactionListFragment fragment = TransactionListFragment.this;

        /**
         * Credits keep their amount. Debits get a new Money built from the string form of the
         * negated amount, so they are shown with the opposite sign.
         */
        public final Money getAmount(TransactionFields element) {
            Money displayAmount;
            if (element.IsCredit) {
                displayAmount = element.Amount;
            } else {
                displayAmount = new Money(element.Amount.negate().toString());
            }
            return displayAmount;
        }

        /**
         * Fills the fields shared by transaction and check-deposit rows: title, category, location
         * and date.
         */
        public final void bindRowDetail(final RowDetailViewHolder holder, final TransactionFields element) {
            TextView text1 = holder.txtMerchant;
            // The title uses the merchant, falls back to the description, and is blank when both
            // are empty.
            if (!LptUtil.isNullOrEmpty(element.Merchant))
                text1.setText(element.Merchant);
            else if (!LptUtil.isNullOrEmpty(element.Description))
                text1.setText(element.Description);
            else
                text1.setText("");

            TextView text2 = holder.txtDetail;
            if (!LptUtil.isNullOrEmpty(element.MerchantCategory)) {
                text2.setVisibility(View.VISIBLE);
                text2.setText(element.MerchantCategory);
            } else {
                text2.setVisibility(View.GONE);
            }

            ZenleRoTransactionField locationText = holder.locationField;
            if (!LptUtil.isNullOrEmpty(element.MerchantCity)) {
                locationText.setVisibility(View.VISIBLE);
                // The state is joined with a comma and the zip with a space. For example, city A,
                // state B and zip C give "A, B C", and without a state "A C".
                StringBuilder location = new StringBuilder(element.MerchantCity);

                if (!LptUtil.isNullOrEmpty(element.MerchantState))
                    location.append(", ").append(element.MerchantState);

                if (!LptUtil.isNullOrEmpty(element.ZipCode))
                    location.append(" ").append(element.ZipCode);

                locationText.setText(location.toString());
            } else {
                locationText.setVisibility(View.GONE);
            }

            // The transaction date is used when present, then the post date. With neither the date
            // is blank and ei.G is called with a NullPointerException.
            if (element.getTransactionDate() != null) {
                holder.dateField.setText(LptUtil.formatDate(element.TransactionDate, "MMMM dd, yyyy"));
            } else if (element.PostDate != null) {
                holder.dateField.setText(LptUtil.formatDate(element.PostDate, "MMMM dd, yyyy"));
            } else {
                holder.dateField.setText(getString(R.string.blank));
                ei.G("Missing transaction date",
                        new NullPointerException("ERROR_MISSING_DATE_IN_TRANSACTION_ITEM"));
            }

        }

        /**
         * Starts the row's spinner and, only for the expanded row, runs a CheckUIImageLoader for
         * its images. isFrontOnly is true for paper checks and false for deposits.
         */
        public final void loadCheckImages(final CheckDetailViewHolder holder, final String checkNumber, final int position, final boolean isFrontOnly) {
            ImageView img = (ImageView) holder.checkLoadingLayout.findViewById(R.id.img_rotate);
            img.startAnimation(rotateAnimation);
            // Collapsed rows only get the spinner, so images are read just for the one expanded
            // row.
            if (position == selectedPosition) {
                CheckUIImageLoader loader = new CheckUIImageLoader();
                // Weak references let the fragment and the row holder be collected while the
                // loader's task is still queued or running.
                loader.fragmentRef = new WeakReference<>(TransactionListFragment.this);
                loader.accountDataManager = accountDataManager;
                loader.executor = CoreServices.instance.executor;
                loader.holderRef = new WeakReference<>(holder);
                loader.selectedIndex = position;

                CheckUIImageLoader.CheckImageReaderCallback callback = new TransactionListFragment$TransactionListAdapter$3(this);
                try {
                    loader.exec(checkNumber, isFrontOnly, callback);
                } catch (RejectedExecutionException e) {
                    Logging.error("Can't accept image loader task : " + e.getMessage());
                }
            }
        }

        /**
         * Shows the details layout only on the row matching selectedPosition. Every other row is
         * hidden, which matters because row views are recycled.
         */
        public final void updateSelection(RowDetailViewHolder holder, int position) {
            View layoutDetail = holder.detailsLayout;

            if (position == selectedPosition) {
                layoutDetail.setVisibility(View.VISIBLE);
            } else {
                layoutDetail.setVisibility(View.GONE);
            }

        }

        @Override
        public View getView(final int position, View itemView, ViewGroup parent) {
            final RowItem element = rows.get(position);
            int type = element.type;

            if (itemView == null) {
                if (type == 0) {
                    itemView = inflater.inflate(R.layout.item_transaction_detail_row, parent, false);
                    itemView.setTag(new RowDetailViewHolder(itemView));
                } else if (type == 1) {
                    itemView = inflater.inflate(R.layout.item_transaction_date_row, parent, false);
                    itemView.setTag(new DateViewHolder(itemView));
                } else if (type == 2) {
                    itemView = inflater.inflate(R.layout.item_transaction_more_row, parent, false);
                    itemView.setTag(new MoreViewHolder(itemView));
                } else if (type == 3) {
                    itemView = inflater.inflate(R.layout.item_transaction_check_row, parent, false);
                    itemView.setTag(new CheckDetailViewHolder(itemView));
                } else if (type == 4) {
                    // Paper-check rows reuse the check layout. The fixed texts, icon and hidden
                    // fields are set once at inflation because they are the same for every paper
                    // check.
                    itemView = inflater.inflate(R.layout.item_transaction_check_row, parent, false);
                    CheckDetailViewHolder holder = new CheckDetailViewHolder(itemView);
                    holder.fundsAvailableField.setLabel(R.string.transaction_preauthorized_on);
                    holder.dateField.setVisibility(View.GONE);
                    holder.locationField.setVisibility(View.GONE);
                    holder.tapForDetailsText.setVisibility(View.GONE);

                    final TextView textAmount = (TextView) holder.amountLayout.findViewById(R.id.txt_amount);
                    GDSpannableStringBuilder stringBuilder = new GDSpannableStringBuilder();
                    stringBuilder.appendStyledWithFlags(getString(R.string.paper_check_paid_caps), new TextAppearanceSpan(getActivity(), R.style.TextPositiveAmount), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    textAmount.setText(stringBuilder);
                    UpgradeFont.upgradeTextFont(getActivity(), textAmount);
                    holder.imgCategory.setImageResource(R.drawable.ic_filter_mobile_deposit);
                    holder.typeField.setText(R.string.paper_check);
                    holder.statusField.setText(R.string.paper_check_paid);
                    itemView.setTag(holder);
                }
            }
            // Fonts are upgraded on every bind, on both newly inflated and reused views.
            UpgradeFont.upgradeViewFonts(getActivity(), itemView);

            switch (type) {
                case 2:
                    MoreViewHolder moreViewHolder = (MoreViewHolder) itemView.getTag();

                    // Without more history the More row is hidden. Once more history exists it
                    // gets a click listener that pages back through loadMore.
                    if (hasMore) {
                        moreViewHolder.txtMsg.setText(R.string.dashboard_list_more);
                        itemView.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                loadMore();
                            }
                        });
                    } else {
                        itemView.setVisibility(View.GONE);
                    }
                    break;
                case 4: {
                    // Binds a paper check: the title is the check number, with the memo when
                    // present, the cleared date and the pre-authorized date.
                    CheckDetailViewHolder holder = (CheckDetailViewHolder) itemView.getTag();
                    final PaperCheckDetail row = (PaperCheckDetail) rows.get(position);
                    updateSelection(holder, position);

                    final WrittenCheck check = row.check;
                    holder.txtMerchant.setText(getString(R.string.paper_check_number, check.CheckNumber));

                    if (!LptUtil.isNullOrEmpty(check.Memo)) {
                        holder.txtDetail.setVisibility(View.VISIBLE);
                        holder.txtDetail.setText(check.Memo);
                    } else {
                        holder.txtDetail.setVisibility(View.GONE);
                        holder.txtDetail.setText("");
                    }

                    // A missing cleared or pre-authorized date leaves that field blank and calls
                    // ei.G with a NullPointerException.
                    if (check.ClearedDate != null) {
                        holder.dateField.setText(LptUtil.formatDate(check.ClearedDate, "MMMM dd, yyyy"));
                    } else {
                        holder.dateField.setText(getString(R.string.blank));
                        ei.G("Missing clear check date ",
                                new NullPointerException("ERROR_MISSING_DATE_IN_TRANSACTION_ITEM"));
                    }

                    if (check.PreAuthorizedDate != null) {
                        holder.fundsAvailableField.setText(LptUtil.formatDate(check.PreAuthorizedDate, "MMMM dd, yyyy"));
                    } else {
                        holder.fundsAvailableField.setText(getString(R.string.blank));
                        ei.G("Missing pre-authorize date", new NullPointerException("ERROR_MISSING_DATE_IN_TRANSACTION_ITEM"));
                    }

                    // Each bind replaces the holder's listener, so taps use this row's check even
                    // when the view was recycled from another row.
                    holder.checkImageClickListener = new MultiActionClickListener(holder, check);
                    holder.checkFront.setOnClickListener((MultiActionClickListener) holder.checkImageClickListener);
                    holder.checkBack.setOnClickListener(holder.checkImageClickListener);
                    // Paper checks load with isFrontOnly true.
                    loadCheckImages(holder, row.check.CheckNumber, position, true);
                    break;
                }
                case 3: {
                    // Binds a check deposit: the hold state, or a status taken from the stage,
                    // decides the icon, status text, amount sign code and whether funds
                    // availability shows.
                    CheckDetailViewHolder holder = (CheckDetailViewHolder) itemView.getTag();
                    final RowDetail row = (RowDetail) rows.get(position);
                    updateSelection(holder, position);

                    final TransactionFields transaction = row.transaction;
                    holder.checkImageClickListener = new CheckImageClickListener(this, holder, transaction);
                    holder.checkFront.setOnClickListener((CheckImageClickListener) holder.checkImageClickListener);
                    holder.checkBack.setOnClickListener(holder.checkImageClickListener);
                    holder.typeField.setText(R.string.check_deposit);

                    TextView textStatus = (TextView) holder.amountLayout.findViewById(R.id.txt_transaction_status);
                    textStatus.setVisibility(View.GONE);
                    // 2 is the same sign code that pending rows get in case 0, 1 the one posted
                    // rows get and 3 the one declined rows get. Held and in-process checks keep 2.
                    int amountSign = 2;
                    boolean showFundsAvailable = true;

                    // A null Cancelable counts as false. A cancelable deposit is shown as on hold,
                    // with the tap-for-details text that opens the check-hold screen.
                    if (transaction.Cancelable == null ? false : transaction.Cancelable) {
                        holder.tapForDetailsText.setVisibility(View.VISIBLE);
                        textStatus.setText(R.string.dashboard_transaction_status_hold);
                        textStatus.setVisibility(View.VISIBLE);
                        holder.imgCategory.setImageResource(R.drawable.ic_filter_mobile_deposit_orange);
                        holder.statusField.setText(R.string.dashboard_transaction_status_hold);
                    } else {
                        holder.tapForDetailsText.setVisibility(View.GONE);
                        int icon = R.drawable.ic_filter_mobile_deposit;

                        TransactionStageEnum stage = transaction.TransactionStage;
                        if (stage != null) {
                            int status;
                            switch (stage) {
                                // Received and OnHold keep sign code 2 and also show the
                                // in-process text next to the amount.
                                case Received:
                                case OnHold: {
                                    status = R.string.dashboard_transaction_status_in_process;
                                    textStatus.setText(status);
                                    textStatus.setVisibility(View.VISIBLE);
                                    break;
                                }
                                case PendingFunded:
                                    status = R.string.dashboard_transaction_status_pending;
                                    amountSign = 1;
                                    break;
                                case PostedFunded: {
                                    status = R.string.dashboard_transaction_status_posted;
                                    amountSign = 1;
                                    break;
                                }
                                // Rejected, returned and canceled checks use sign code 3, the
                                // rejected icon and no funds-available date.
                                case Rejected:
                                    status = R.string.dashboard_transaction_status_rejected;
                                    amountSign = 3;
                                    showFundsAvailable = false;
                                    icon = R.drawable.ic_filter_rejected;
                                    break;
                                case Returned:
                                    status = R.string.dashboard_transaction_status_returned;
                                    amountSign = 3;
                                    showFundsAvailable = false;
                                    icon = R.drawable.ic_filter_rejected;
                                    break;
                                case Canceled:
                                    status = R.string.dashboard_transaction_status_canceled;
                                    amountSign = 3;
                                    showFundsAvailable = false;
                                    icon = R.drawable.ic_filter_rejected;
                                    break;
                                default:
                                    // Other stages get sign code 1, and -1 makes the status field
                                    // hidden.
                                    status = -1;
                                    amountSign = 1;
                                    break;
                            }
                            if (status != -1)
                                holder.statusField.setText(status);
                            else
                                holder.statusField.setVisibility(View.GONE);
                        } else {
                            // A missing stage hides the status and uses sign code 1.
                            holder.statusField.setVisibility(View.GONE);
                            amountSign = 1;
                        }
                        holder.imgCategory.setImageResource(icon);
                    }

                    TextView textAmount = (TextView) holder.amountLayout.findViewById(R.id.txt_amount);
                    textAmount.setText(LptUtil.formatAmount(getActivity(), getAmount(transaction), amountSign, true));

                    // The listener is attached on every bind, though the text is visible only for
                    // held deposits.
                    holder.tapForDetailsText.setOnClickListener(new CheckHoldClickListener(this, transaction));

                    //funds-available-date
                    if (transaction.FundsAvailableDate != null && showFundsAvailable) {
                        // Reached only when a funds-available date exists and the stage allows it.
                        // The date field is then relabelled as the start date, otherwise it keeps
                        // the plain date label.
                        holder.fundsAvailableField.setVisibility(View.VISIBLE);
                        holder.fundsAvailableField.setText(LptUtil.formatDate(transaction.FundsAvailableDate, "MMMM dd, yyyy"));
                        holder.dateField.setLabel(R.string.transaction_start_date);
                    } else {
                        holder.fundsAvailableField.setVisibility(View.GONE);
                        holder.dateField.setLabel(R.string.transaction_date);
                    }
                    // Deposits load both image sides, keyed by transaction reference id.
                    // bindRowDetail then fills the shared title, category, location and date
                    // fields.
                    loadCheckImages(holder, transaction.TransactionReferenceID, position, false);
                    bindRowDetail(holder, transaction);
                    break;
                }
                case 0: {
                    // Binds a plain transaction: type label, icon, signed amount and status all
                    // come from Type, IsCredit, MerchantCategoryType and Cancelable.
                    RowDetailViewHolder detailViewHolder = (RowDetailViewHolder) itemView.getTag();
                    final RowDetail row = (RowDetail) rows.get(position);
                    updateSelection(detailViewHolder, position);
                    final TransactionFields transaction = row.transaction;

                    if (transaction.IsCredit) {
                        detailViewHolder.typeField.setText(R.string.dashboard_transaction_credit_label);
                    } else {
                        detailViewHolder.typeField.setText(R.string.dashboard_transaction_debit_label);
                    }

                    int icon;
                    int amountSign;

                    // Type is compared without regard to case. Posted gets sign code 1, Pending 2,
                    // and any other value is treated as declined with 3.
                    if (transaction.Type.equalsIgnoreCase("Posted")) {
                        if (transaction.MerchantCategoryType == MerchantCategoryTypeEnum.NonPurchase) {
                            if (transaction.IsCredit) {
                                icon = R.drawable.ic_filter_credit;
                            } else {
                                icon = R.drawable.ic_filter_debit;
                            }
                        } else if (transaction.MerchantCategoryType ==
                                MerchantCategoryTypeEnum.OtherPurchase) {

                            // Among other purchases, person transfers get their own icon, and a
                            // merchant or description equal to "monthly membership fee" in any
                            // case gets the fee icon.
                            if (transaction.TransactionReferenceType == TransactionReferenceType.PersonTransfer) {
                                icon = R.drawable.ic_filter_p2p;
                            } else if ("monthly membership fee".equalsIgnoreCase(transaction.Merchant) ||
                                    "monthly membership fee".equalsIgnoreCase(transaction.Description))
                                icon = R.drawable.ic_filter_fee;
                            else
                                icon = R.drawable.ic_filter_miscellaneous;
                        } else {
                            icon = LptUtil.getCategoryIcon(transaction.MerchantCategoryType);
                        }
                        amountSign = 1;
                    } else if (transaction.Type.equalsIgnoreCase("Pending")) {
                        // Pending bank transfers keep their category icon. Other pending rows show
                        // only a credit or debit icon.
                        if (transaction.MerchantCategoryType == MerchantCategoryTypeEnum.BankTransferCredit ||
                                transaction.MerchantCategoryType == MerchantCategoryTypeEnum.BankTransferDebit) {
                            icon = LptUtil.getCategoryIcon(transaction.MerchantCategoryType);
                        } else {
                            if (transaction.IsCredit) {
                                icon = R.drawable.ic_filter_credit;
                            } else {
                                icon = R.drawable.ic_filter_debit;
                            }
                        }
                        amountSign = 2;
                    } else { // declined
                        icon = R.drawable.ic_filter_rejected;
                        amountSign = 3;
                    }
                    detailViewHolder.imgCategory.setImageResource(icon);

                    TextView textAmount = (TextView) detailViewHolder.amountLayout.findViewById(R.id.txt_amount);
                    textAmount.setText(LptUtil.formatAmount(getActivity(), getAmount(transaction), amountSign, true));

                    TextView textStatus = (TextView) detailViewHolder.amountLayout.findViewById(R.id.txt_transaction_status);
                    textStatus.setVisibility(View.GONE);

                    // On hold wins over Type. Declined, Rejected and Returned show the raw Type
                    // text, and any type not matched here shows as pending.
                    if (transaction.Cancelable == null ? false : transaction.Cancelable) {
                        detailViewHolder.statusField.setText(R.string.dashboard_transaction_status_hold);
                    } else {
                        if (transaction.Type.equalsIgnoreCase("Posted")) {
                            detailViewHolder.statusField.setText(R.string.dashboard_transaction_status_posted);
                        } else if (transaction.Type.equalsIgnoreCase("Declined") ||
                                transaction.Type.equalsIgnoreCase("Rejected") ||
                                transaction.Type.equalsIgnoreCase("Returned")) {
                            detailViewHolder.statusField.setText(transaction.Type);
                        } else {
                            detailViewHolder.statusField.setText(R.string.dashboard_transaction_status_pending);
                        }
                    }

                    bindRowDetail(detailViewHolder, transaction);
                    break;
                }
                case 1:
                    // Header rows show a precomputed date label, so the cast assumes rows at this
                    // type are HeaderDetail.
                    DateViewHolder dateViewHolder = (DateViewHolder) itemView.getTag();
                    dateViewHolder.txtDate.setText(((HeaderDetail) rows.get(position)).dateLabel);
                    break;
            }
            return itemView;
        }

        public class MoreViewHolder {
            public final TextView txtMsg;

            public MoreViewHolder(View view) {
                txtMsg = (TextView) view.findViewById(R.id.txt_msg);
            }
        }

        /**
         * Extends the transaction holder so bindRowDetail and updateSelection also work on check
         * rows. It adds the funds-available field, the image, loading and failure layouts, and
         * both image views.
         */
        public class CheckDetailViewHolder extends RowDetailViewHolder {

            /**
             * Holds whichever listener the last bind attached to both images: a
             * CheckImageClickListener for deposits or a MultiActionClickListener for paper checks.
             */
            public View.OnClickListener checkImageClickListener;
            public final ZenleRoTransactionField fundsAvailableField;
            public final View checkViewLayout;
            public final View checkLoadingLayout;
            public final View checkLoadingFailedLayout;
            public final TextView tapForDetailsText;
            public final ImageView checkFront;
            public final ImageView checkBack;

            public CheckDetailViewHolder(View view) {
                super(view);
                fundsAvailableField = (ZenleRoTransactionField) view.findViewById(R.id.transaction_funds_available_field);
                checkViewLayout = view.findViewById(R.id.transaction_check_view_layout);
                checkLoadingLayout = view.findViewById(R.id.transaction_check_loading_layout);
                checkLoadingFailedLayout = view.findViewById(R.id.transaction_check_loading_failed_layout);
                tapForDetailsText = (TextView) view.findViewById(R.id.tap_for_details_txt);
                checkFront = (ImageView) view.findViewById(R.id.check_front);
                checkBack = (ImageView) view.findViewById(R.id.check_back);
            }
        }

        /**
         * Caches the views of a transaction row once per inflated view, so binding does not search
         * the layout again.
         */
        public class RowDetailViewHolder {
            public final ImageView imgCategory;
            public final TextView txtMerchant;
            public final TextView txtDetail;
            public final View amountLayout;
            public final ZenleRoTransactionField typeField;
            public final ZenleRoTransactionField statusField;
            public final ZenleRoTransactionField dateField;
            public final ZenleRoTransactionField locationField;
            public final View detailsLayout;

            public RowDetailViewHolder(View view) {
                imgCategory = (ImageView) view.findViewById(R.id.img_category);
                txtMerchant = (TextView) view.findViewById(R.id.txt_merchant);
                txtDetail = (TextView) view.findViewById(R.id.txt_detail);
                amountLayout = view.findViewById(R.id.amount_layout);
                typeField = (ZenleRoTransactionField)
                        view.findViewById(R.id.transaction_type_field);
                statusField = (ZenleRoTransactionField)
                        view.findViewById(R.id.transaction_status_field);
                dateField = (ZenleRoTransactionField)
                        view.findViewById(R.id.transaction_date_field);
                locationField = (ZenleRoTransactionField)
                        view.findViewById(R.id.transaction_location_field);
                detailsLayout = view.findViewById(R.id.transaction_details_layout);

            }
        }

        public class DateViewHolder {
            public final TextView txtDate;

            public DateViewHolder(View view) {
                txtDate = (TextView) view.findViewById(R.id.txt_date);
            }
        }

        /**
         * Opens the paper-check image screen for one written check, which is the paper-check
         * counterpart of CheckImageClickListener. It is keyed by check number instead of
         * transaction reference id.
         */
        class MultiActionClickListener implements View.OnClickListener {
            final CheckDetailViewHolder holder;
            final WrittenCheck check;

            MultiActionClickListener(final CheckDetailViewHolder holder, final WrittenCheck check) {
                this.holder = holder;
                this.check = check;
            }

            public void onClick(View v) {
                FundingImageTypeEnum imageType = FundingImageTypeEnum.Front;

                // As in the deposit listener, any view other than the back image keeps the Front
                // default.
                if (v.equals(holder.checkFront)) {
                    imageType = FundingImageTypeEnum.Front;
                } else if (v.equals(holder.checkBack)) {
                    imageType = FundingImageTypeEnum.Back;
                }
                ei.H("transaction.action.paperCheckImageClicked", null);

                // The side's value and the check number go into the intent. The screen is started
                // without a result, so returning from it changes nothing here.
                Intent intent = new Intent(getActivity(), DashBoardPaperCheckImageActivity.class);
                intent.putExtra("check_image_type", imageType.value());
                intent.putExtra("check_number", check.CheckNumber);
                startActivity(intent);
            }

        }

    }
}
