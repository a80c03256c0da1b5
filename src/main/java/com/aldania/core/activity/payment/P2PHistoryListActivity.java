/*
 * Shows the user's person-to-person payment history as a pull-to-refresh list with a pending
 * section and a history section, and lets the user select pending payments and cancel them.
 * onResume asks the account data manager to load payment history, and results come back through
 * onServiceEvent, which filters and sorts the cached payments and then calls updateView to rebuild
 * the rows. The rows list, the editMode flag and selectedPayments are public because
 * P2PHistoryListAdapter reads and changes them directly. Cancelling selected payments issues one
 * removal request per payment, and history is reloaded only once every request has answered.
 */
package com.aldania.core.activity.payment;

import android.app.Dialog;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.greendot.walmart.prepaid.R;
import com.aldania.core.activity.BaseActivity;
import com.aldania.core.data.gdc.GdcResponse;
import com.aldania.core.data.gdc.PaymentFields;
import com.aldania.core.data.gdc.enums.PayeeType;
import com.aldania.core.data.gdc.enums.PaymentStatusEnum;
import com.aldania.core.extension.GDArray;
import com.aldania.core.extension.HoloDialog;
import com.aldania.core.extension.Pred;
import com.aldania.core.extension.pulltorefresh.PullToRefreshBase.Mode;
import com.aldania.core.extension.pulltorefresh.PullToRefreshBase.OnRefreshListener;
import com.aldania.core.extension.pulltorefresh.PullToRefreshListView;
import com.aldania.core.managers.AccountDataManager;
import com.aldania.core.network.user.payment.packets.GetPaymentHistoryPacket;
import com.aldania.core.service.CoreServices;
import com.aldania.core.util.LptNetworkErrorMessage;
import com.aldania.core.util.LptUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;

public class P2PHistoryListActivity extends BaseActivity {
    /**
     * True from onResume or a cancel confirmation until a history result or error event arrives;
     * while set, updateView shows the progress layout and turns pull-to-refresh off.
     */
    public boolean loading;
    public GDArray<PaymentFields> paymentFields = new GDArray<>();
    public View layoutEmpty;
    public View layoutNoResult;
    public View layoutProgressive;
    public View layoutBottom;
    public PullToRefreshListView pullToRefreshList;
    public P2PHistoryListAdapter adapter;
    /**
     * Backing list shared with the adapter, which holds the same instance, so it must be changed
     * in place and followed by notifyDataSetChanged rather than replaced.
     */
    public ArrayList<P2PHistoryListAdapter.RowItem> rows = new ArrayList<>();
    public boolean hasError = false;
    public boolean refreshing = false;
    public boolean editMode = false;
    /**
     * Payments ticked in edit mode; the adapter's checkbox listeners add and remove entries, and
     * the delete button and cancel dialog read it.
     */
    public final ArrayList<PaymentFields> selectedPayments = new ArrayList<>();
    public AccountDataManager accountDataManager;
    /**
     * Number of scheduled-payment removals still awaiting a reply; set just before the removals
     * are issued so every reply can count it down.
     */
    public int pendingRequests;

    /**
     * Orders payments newest first, with null entries and then entries without a payment date
     * placed at the end. For example, dates of 3 May, none and 9 May sort as 9 May, 3 May, then
     * the dateless one.
     */
    public static class P2PItemsComparator implements Comparator<PaymentFields> {
        @Override
        public int compare(PaymentFields o1, PaymentFields o2) {
            if (o1 == null || o2 == null) {
                return o1 == o2 ? 0 : (o1 != null ? -1 : 1);
            }

            Date d1 = o1.PaymentDate();
            Date d2 = o2.PaymentDate();
            boolean o1d = d1 == null, o2d = d2 == null;

            if (o1d || o2d) {
                return o1d == o2d ? 0 : (o1d ? 1 : -1);
            }

            // Comparing d2 to d1 rather than d1 to d2 reverses natural date order, so later dates
            // come first.
            int comp = d2.compareTo(d1);

            return comp;
        }
    }

    /**
     * Adds rows for transaction details to the list.
     *
     * @param pending Whether or not to show pending scheduled payments.
     * @return Number of rows added.
     */
    public final int addDetailRows(boolean pending) {
        int rowsAdded = 0;

        // Rows are appended in paymentFields order, which onServiceEvent has already sorted, so
        // each section stays newest first.
        for (PaymentFields payment : this.paymentFields) {
            PaymentStatusEnum status = payment.Status();
            boolean pendingPayment = status == PaymentStatusEnum.Pending || status == PaymentStatusEnum.InProcess;

            // Equivalent to pending == pendingPayment: one pass collects only Pending/InProcess
            // payments, the other collects everything else.
            if ((pending && pendingPayment) || (!pending && !pendingPayment)) {
                ++rowsAdded;
                this.rows.add(new P2PHistoryListAdapter.DetailRow(payment));
            }
        }

        return rowsAdded;
    }

    /**
     * Updates the rows with pending and history statements.
     */
    public final void refreshRows() {
        // Edit mode lists only pending payments, because only those can be cancelled; the history
        // section is left out entirely.
        if (this.editMode) {
            this.rows.clear();

            int pendingRows = addDetailRows(true);

            if (pendingRows != 0)
                this.rows.add(0, new P2PHistoryListAdapter.DateRow("PENDING"));

            // Only the empty-pending case is handled here; with no pending rows the no-result
            // layout shows a message that there is nothing pending and the delete bar is hidden.
            if (this.rows.size() == 0) {
                this.layoutEmpty.setVisibility(View.VISIBLE);
                this.layoutProgressive.setVisibility(View.GONE);
                this.layoutNoResult.setVisibility(View.VISIBLE);

                ImageView icon = (ImageView)this.layoutNoResult.findViewById(R.id.img_empty);
                TextView text = (TextView)this.layoutNoResult.findViewById(R.id.txt_msg);

                icon.setImageResource(R.drawable.ic_empty_p2p);
                text.setText(R.string.no_pending_payment_history_results);
                this.layoutBottom.setVisibility(View.GONE);
            }

            this.adapter.notifyDataSetChanged();
        } else {
            this.rows.clear();

            int pendingRows = addDetailRows(true);

            if (pendingRows != 0)
                this.rows.add(0, new P2PHistoryListAdapter.DateRow("PENDING"));

            // History rows are appended after the pending block, so the HISTORY header must go
            // just past the PENDING header plus the pending rows. With 2 pending and 3 history
            // payments the list is built as [P1,P2], then [PENDING,P1,P2], then
            // [PENDING,P1,P2,H1,H2,H3], and inserting at 2+1=3 gives
            // [PENDING,P1,P2,HISTORY,H1,H2,H3].
            if (addDetailRows(false) != 0) {
                if (pendingRows != 0)
                    this.rows.add(pendingRows + 1, new P2PHistoryListAdapter.DateRow("HISTORY"));
                else
                    this.rows.add(0, new P2PHistoryListAdapter.DateRow("HISTORY"));
            }

            this.adapter.notifyDataSetChanged();
        }
    }

    /**
     * Exits edit mode and refreshes the rows.
     */
    public void exitEditMode() {
        // editMode must be cleared before refreshRows so the full pending and history list is
        // rebuilt rather than the pending-only edit list.
        this.editMode = false;
        refreshRows();
        this.adapter.notifyDataSetChanged();
        this.layoutBottom.setVisibility(View.GONE);
        this.pullToRefreshList.setMode(Mode.PULL_DOWN_TO_REFRESH);
    }

    /**
     * Updates the view depending on the current status of payment history loading.
     * Sets appropriate status for views.
     */
    public final void updateView() {
        // While loading, pull-to-refresh is disabled and the empty container shows only the
        // progress view.
        if (this.loading) {
            this.pullToRefreshList.setMode(Mode.NONE);
            this.layoutEmpty.setVisibility(View.VISIBLE);
            this.layoutProgressive.setVisibility(View.VISIBLE);
            this.layoutNoResult.setVisibility(View.GONE);
        } else {
            this.pullToRefreshList.setMode(Mode.PULL_DOWN_TO_REFRESH);

            // Ends the pull-to-refresh animation that onRefresh started; refreshing is reset so a
            // later plain load does not call onRefreshComplete again.
            if (this.refreshing) {
                this.pullToRefreshList.onRefreshComplete();
                this.refreshing = false;
            }

            // An empty result clears any rows still shown from an earlier load, and the message
            // depends on whether the last response was an error.
            if (LptUtil.isEmptyList(this.paymentFields)) {
                this.rows.clear();
                this.adapter.notifyDataSetChanged();
                this.layoutEmpty.setVisibility(View.VISIBLE);
                this.layoutProgressive.setVisibility(View.GONE);
                this.layoutNoResult.setVisibility(View.VISIBLE);

                ImageView icon = (ImageView)this.layoutNoResult.findViewById(R.id.img_empty);
                TextView text = (TextView)this.layoutNoResult.findViewById(R.id.txt_msg);

                icon.setImageResource(R.drawable.ic_empty_p2p);
                if (this.hasError)
                    text.setText(R.string.gdc_unexpected_error);
                else
                    text.setText(R.string.no_payment_history_results);
            } else {
                this.layoutEmpty.setVisibility(View.GONE);
                refreshRows();
            }
        }
    }

    @Override
    public void onServiceEvent(final int serviceEvent, final int eventCode, final Object tag) {
        // Service events may arrive off the main thread, so all handling, which touches views and
        // the shared rows list, is posted to the UI thread.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Only service 40 is handled; every other service's events are dropped.
                if (serviceEvent != 40)
                    return;

                switch (eventCode) {
                    case 28:
                        // Takes the history from the packet cache rather than from tag and keeps
                        // only entries whose payee type is Unknown or Person, then sorts them
                        // newest first before rows are built.
                        paymentFields = GetPaymentHistoryPacket.cache.get()
                          .filter(new Pred<PaymentFields>() {
                             @Override
                             public boolean test(PaymentFields item) {
                                 return  item.PaymentType() == PayeeType.Unknown
                                         || item.PaymentType() == PayeeType.Person;
                             }
                         }).toList();

                        Collections.sort(paymentFields, new P2PItemsComparator());

                        loading = false;
                        hasError = false;

                        updateView();
                    break;
                    case 29:
                        // Clearing the list makes updateView take its empty branch and, with
                        // hasError set, show the error message instead of the no-results text.
                        paymentFields.clear();
                        LptNetworkErrorMessage.showP2pPaymentListError(P2PHistoryListActivity.this, (GdcResponse)tag, 140502);
                        loading = false;
                        hasError = true;

                        updateView();
                    break;
                    case 34:
                        // Each removal reply, whether it succeeded (34) or failed (35), counts
                        // down; history is reloaded once, after the last reply, instead of once
                        // per payment.
                        --pendingRequests;

                        if (pendingRequests == 0)
                            accountDataManager.loadPaymentHistory(P2PHistoryListActivity.this);
                    break;
                    case 35:
                        GdcResponse error = (GdcResponse)tag;
                        LptNetworkErrorMessage.showDeletePaymentError(P2PHistoryListActivity.this, error, 140104);

                        --pendingRequests;

                        if (pendingRequests == 0)
                            accountDataManager.loadPaymentHistory(P2PHistoryListActivity.this);
                    break;
                }
            }
        });
    }

    @Override
    public void onBackPressed() {
        // In edit mode Back leaves edit mode and drops the selection instead of closing the
        // screen.
        if (this.editMode) {
            exitEditMode();
            this.selectedPayments.clear();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_p2p_history_list);

        this.layoutEmpty = findViewById(R.id.layout_empty);
        this.layoutNoResult = findViewById(R.id.layout_noresult);
        this.layoutBottom = findViewById(R.id.layout_bottom);

        ((ImageView)findViewById(R.id.img_empty)).setImageResource(R.drawable.ic_empty_scheduled);
        ((TextView)findViewById(R.id.txt_msg)).setText(R.string.payment_no_payment);

        this.layoutProgressive = findViewById(R.id.layout_progressive);
        View deleteBtn = findViewById(R.id.btn_delete);

        deleteBtn.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // With nothing selected the delete button shows dialog 2307, an OK-only notice;
                // otherwise dialog 1914 asks for confirmation before cancelling.
                if (selectedPayments.size() == 0) {
                    showAlertDialog(2307);
                } else {
                    showAlertDialog(1914);
                }
            }
        });

        this.pullToRefreshList = (PullToRefreshListView)findViewById(R.id.pull_to_refresh_list);
        this.pullToRefreshList.setShowIndicator(false);
        this.pullToRefreshList.setDisableScrollingWhileRefreshing(true);

        ListView list = this.pullToRefreshList.getRefreshableView();

        String faqUrl = getString(R.string.faq_send_money);

        // The FAQ button is added to the title bar only when the FAQ URL string resource is
        // non-empty; otherwise a plain header is used.
        if (LptUtil.isEmptyString(faqUrl))
            this.titleBar.setDoneHeaderResOptions(R.string.payment, false, true);
        else {
            this.titleBar.setRightImageButton(R.string.payment, R.drawable.ic_header_faq, true);
            this.titleBar.setRightButtonClickListener(new LptUtil.OnWebsiteClickListenerNormal(this, faqUrl));
        }

        this.pullToRefreshList.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh() {
                refreshing = true;
                // Expiring the cache first makes the load fetch fresh history instead of returning
                // the cached copy.
                GetPaymentHistoryPacket.cache.expire();
                accountDataManager.loadPaymentHistory(P2PHistoryListActivity.this);
            }
        });

        list.setDivider(null);
        this.adapter = new P2PHistoryListAdapter(this, this.rows);
        list.setAdapter(this.adapter);
        // The list shows layoutEmpty whenever the adapter has no rows, which is how the progress
        // and no-result views appear.
        list.setEmptyView(this.layoutEmpty);

        this.accountDataManager = CoreServices.getUserDataManager().getPrepaidAccountDataManager();
        // Registers for service events; onDestroy removes the registration so the manager does not
        // keep calling a destroyed activity.
        this.accountDataManager.addListener(this);
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        this.accountDataManager.listeners.remove(this);
    }

    @Override
    public void onResume() {
        super.onResume();

        // Every return to the screen reloads history, and loading is set before updateView so the
        // progress view shows at once.
        this.loading = true;
        this.accountDataManager.loadPaymentHistory(this);
        updateView();
    }

    @Override
    public Dialog buildDialog(final int dialogType) {
        final HoloDialog dialog = new HoloDialog(this);
        int message;

        switch (dialogType) {
            case 1914:
                message = R.string.dialog_payment_cancel_single_msg;
                int title = R.string.dialog_cancel_payment;

                // With more than one selection the plural title and message are used; the title
                // resource doubles as the positive button label.
                if (this.selectedPayments.size() > 1) {
                    title = R.string.dialog_cancel_payment_plural;
                    message = R.string.dialog_payment_cancel_plural_msg;
                }

                dialog.setMessageRes(message);
                dialog.setCancelable(false);
                dialog.setPositiveButton( title, new OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        dialog.cancel();
                        // The count is taken before the removals start so replies arriving for
                        // early requests cannot bring it to zero too soon.
                        loading = true;
                        updateView();
                        pendingRequests = selectedPayments.size();

                        for (PaymentFields payment : selectedPayments) {
                            accountDataManager.removeScheduledPayment(P2PHistoryListActivity.this, payment);
                        }

                        // The selection is cleared here, but edit mode stays on until the user
                        // leaves it.
                        selectedPayments.clear();
                    }
                } );

                dialog.setNegativeButton( R.string.nevermind, new LptUtil.OnDialogNegativeBtnClickListener(dialog) );
                // Returns early because this dialog has its own buttons; every other type falls
                // through to the shared single OK button below.
                return dialog;
            case 2307:
                message = R.string.dialog_no_delete;
                break;
            default:
                message = R.string.blank;
                break;
        }

        dialog.setMessageRes(message);
        dialog.setCancelable(false);
        dialog.setIconResource(R.drawable.ic_alert);
        dialog.setPositiveButton(R.string.ok, new LptUtil.OnDialogNegativeBtnClickListener(dialog));
        return dialog;
    }
}
