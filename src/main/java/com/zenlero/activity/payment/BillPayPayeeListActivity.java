/*
 * Shows the user's bill-pay payees, each with its earliest scheduled payment or, failing that, its
 * latest past payment, and opens a payee's details when tapped. Each resume clears three loaded
 * flags and starts three loads: the payee list from the payee data manager, and scheduled payments
 * and payment history from the account data manager. Results arrive through onServiceResult, which
 * moves onto the UI thread, stores the data, sets the matching flag and calls updateRows.
 * updateRows does nothing until all three flags are set; then it hides the progress dialog,
 * rebuilds the rows array the adapter reads and shows the list with an add-payee tip.
 */
package com.zenlero.activity.payment;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ListView;

import com.app.res.AnimRes;
import com.app.res.IdRes;
import com.app.res.LayoutIds;
import com.app.res.StringRes;
import com.zenlero.activity.BaseActivity;
import com.zenlero.data.gdc.GdcResponse;
import com.zenlero.data.gdc.PayeeFields2;
import com.zenlero.data.gdc.PaymentFields;
import com.zenlero.data.gdc.PaymentScheduledResponse;
import com.zenlero.extension.AddItemLayout;
import com.zenlero.extension.Func;
import com.zenlero.extension.GDArray;
import com.zenlero.framework.inf.ILptServiceListener;
import com.zenlero.managers.AccountDataManager;
import com.zenlero.managers.FlurryManager;
import com.zenlero.managers.PayeeDataManager;
import com.zenlero.managers.SessionManager;
import com.zenlero.network.user.payment.packets.GetPayeeListPacket;
import com.zenlero.network.user.payment.packets.GetPaymentHistoryPacket;
import com.zenlero.network.user.payment.packets.GetScheduledPaymentsPacket;
import com.zenlero.service.CoreServices;
import com.zenlero.util.LptNetworkErrorMessage;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashSet;

public class BillPayPayeeListActivity extends BaseActivity implements ILptServiceListener {
    /**
     * Number of distinct non-null payee ids from the last successful payee load; zero switches the
     * add tip to its first-payee wording.
     */
    int payeeCount = 0;

    /**
     * Cleared on every resume and set as results arrive: the payee flag only on success, the two
     * payment flags on success or failure. updateRows waits until all three are true.
     */
    boolean payeesLoaded = false;
    boolean scheduledPaymentsLoaded = false;
    boolean paymentHistoryLoaded = false;

    /**
     * Latest data from each load. The fields survive between resumes, so a failed payment load
     * leaves the earlier value, or null, in place.
     */
    GDArray<PayeeFields2> payees;
    GDArray<PaymentFields> scheduledPayments;
    GDArray<PaymentFields> paymentHistory;

    /**
     * Replaced with a new array by updateRows and read by position in the adapter and in the click
     * handler.
     */
    GDArray<BillPayPayeeListActivity$RowDetail> rows;

    ListView payeeList;
    View payeeListLayout;
    LayoutInflater layoutInflater;
    AddItemLayout addItemLayout;

    /**
     * Created once in onCreate but attached to the list only in updateRows, so the list has no
     * items before the first full load.
     */
    BillPayPayeeListActivity$PayeeListAdapter adapter;

    private PayeeDataManager payeeDataManager;
    private AccountDataManager accountDataManager;

    /**
     * {@inheritDoc}
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Window features have to be requested before setContentView; Android throws if content is
        // already set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(LayoutIds.activity_payee_list);

        // Add Payee Data Manager as a Listener
        payeeDataManager = CoreServices.instance.payeeDataManager;
        // Both listeners registered here are removed in onDestroy; both managers report back
        // through onServiceResult.
        payeeDataManager.addListener(this);

        // Add Account Data Manager as a Listener
        accountDataManager = CoreServices.instance.userDataManager.getAccountDataManager();
        accountDataManager.addListener(this);

        // Add Adapter
        adapter = new BillPayPayeeListActivity$PayeeListAdapter(this, this);

        // Hide the past payments button
        findViewById(IdRes.past_payments_btn).setVisibility(View.GONE);
        
        titleBar.setTitle(StringRes.payment_select_payee, false, true);
        
        addItemLayout = (AddItemLayout) findViewById(IdRes.find_payee_help_tip_layout);
        payeeListLayout = findViewById(IdRes.payee_list_layout);

        // Inflater the adapter uses to create its row views.
        layoutInflater = LayoutInflater.from(BillPayPayeeListActivity.this);

        payeeList = (ListView) findViewById(IdRes.payee_list);
        // A null divider removes the line between rows.
        payeeList.setDivider(null);

        payeeList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public final void onItemClick(AdapterView<?> parent, View v, int position, long id) {

                Intent intent = new Intent(BillPayPayeeListActivity.this, BillPayPayeeDetailsActivity.class);

                // The adapter's item id equals the row position, so this rejects an id past the
                // end of rows. rows is non-null here because the list receives its adapter only
                // after updateRows has built it.
                if (!(rows.size() > id)) {
                    return;
                }

                BillPayPayeeListActivity$RowDetail row = rows.get((int) id);
                if (row != null) {
                    // The payee goes to the details screen as JSON under the payee_fields key,
                    // serialized with the session's shared Gson instance.
                    intent.putExtra("payee_fields", SessionManager.getInstance().getGson().toJson(row.payee));
                    
                    // CLEAR_TOP brings an existing details activity in the task back to the front
                    // and finishes the activities above it, instead of stacking a second copy.
                    intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    startActivity(intent);
                    // The incoming screen grows in while the list holds still.
                    overridePendingTransition(AnimRes.grow_animation, AnimRes.hold);
                }
            }
        });
    }

    /**
     * Called when the activity is becoming visible to the user.
     */
    @Override
    public void onStart() {
        super.onStart();

        // The analytics session spans the visible period, from onStart to the matching end in
        // onStop.
        FlurryManager.startSession(this);
    }

    /**
     * Called when the activity is no longer visible
     */
    @Override
    public void onStop() {
        super.onStop();
        FlurryManager.endSession(this);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void onResume() {
        super.onResume();

        // The dialog stays up until updateRows runs with all three loads done, or until the payee
        // load fails.
        showProgressDialog(StringRes.dialog_loading_msg);
        
        // Clearing the flags forces a full rebuild: the list refreshes only after all three new
        // results arrive, even if some data was loaded on an earlier resume.
        payeesLoaded = false;
        scheduledPaymentsLoaded = false;
        paymentHistoryLoaded = false;
        
        // The three loads run independently and may finish in any order; the flags in updateRows
        // take care of the ordering.
        payeeDataManager.loadPayeeList(this);

        scheduledPaymentsLoaded = false;
        accountDataManager.loadScheduledPayments(this);
        
        paymentHistoryLoaded = false;
        accountDataManager.loadPaymentHistory(this);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        // Unregisters both listeners added in onCreate so the managers stop calling back into a
        // destroyed activity.
        payeeDataManager.removeListener(this);
        accountDataManager.removeListener(this);
        // Dismissed here as well in case a load was still pending when the activity was destroyed.
        hideProgressDialog();
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    /**
     * Event listener for when the user taps the "Add a new payee" button or the layout.
     * 
     * @param sender
     *            The object which invoked the event.
     */
    public void onTipClick(View sender) {
        // Start the Payee Add Activity
        Intent intent = new Intent(this, BillPayPayeeAddActivity.class);
        startActivity(intent);
        // Zero enter and exit animations switch screens without a transition.
        overridePendingTransition(0, 0);
    }

    /**
     * Handles completion of on-screen service calls.
     * 
     * @param serviceActionId
     *            The unique identifier of the service based action.
     * @param returnCode
     *            The status code returned by the service providing the action.
     * @param notificationExtra
     *            Use this parameter to consult extra service parameters returning from the service.
     */
    @Override
    public final void onServiceResult(final int serviceActionId, final int returnCode, final Object notificationExtra) {
        // Everything is posted to the UI thread, so field updates, flag checks and view changes
        // all run there one at a time.
        runOnUiThread(new Runnable() {
            @Override
            public final void run() {
                // Payee data manager results
                if (serviceActionId == 50) {
                    // Return code 1 is handled as a successful payee load and 2 as a failure; any
                    // other code is ignored.
                    if (returnCode == 1) {
                        payeesLoaded = true;

                        // Payees are read from the packet's static store, not from
                        // notificationExtra.
                        payees = GetPayeeListPacket.getAllPayees();

                        if (payees.size() == 0) {
                            payeeCount = 0;
                        }
                        else {
                            // Count the distinct payee ids
                            Func idSelector = new Func() {
                                @Override
                                public final Object apply(Object item) {
                                    return ((PayeeFields2) item).PayeeID;
                                }
                            };
                            // Duplicates and null ids are skipped: payees with ids A, A and null
                            // give a payeeCount of 1.
                            HashSet<Object> ids = new HashSet<Object>();
                            for (Object payee : payees) {
                                Object payeeId = idSelector.apply(payee);
                                if (payeeId != null) {
                                    ids.add(payeeId);
                                }
                            }

                            payeeCount = ids.size();
                        }

                        // Only attempts a rebuild; updateRows still waits for the two payment
                        // loads.
                        updateRows();
                    }
                    else if (returnCode == 2) {
                        // A failed payee load leaves payeesLoaded false, so updateRows builds
                        // nothing after this resume; the dialog is hidden here instead and the
                        // list keeps whatever it showed before.
                        payeesLoaded = false;
                        
                        payeeCount = 0;
                        
                        hideProgressDialog();
                    }
                }
                // Payment results
                else if (serviceActionId == 40) {
                    // Codes 26 and 27 are handled as scheduled-payment success and failure, and 28
                    // and 29 as payment-history success and failure.
                    if (returnCode == 26) {
                        scheduledPayments = getScheduledPayments();
                        scheduledPaymentsLoaded = true;

                        updateRows();
                    }
                    else if (returnCode == 27) {
                        // A failed load still counts as done, so the list can be built from the
                        // other data; scheduledPayments keeps its previous value.
                        scheduledPaymentsLoaded = true;
                        
                        updateRows();

                        // On failure the extra is cast to a GdcResponse and passed to the error
                        // display.
                        GdcResponse errRet = (GdcResponse) notificationExtra;
                        LptNetworkErrorMessage.showPaymentsListError(BillPayPayeeListActivity.this, errRet);
                    }
                    else if (returnCode == 28) {
                        // History is read straight from the packet cache; a null value is treated
                        // by updateRows as no history.
                        paymentHistory = GetPaymentHistoryPacket.cache.get();
                        paymentHistoryLoaded = true;

                        updateRows();
                    }
                    else if (returnCode == 29) {
                        // As with scheduled payments, a failure still counts as done and
                        // paymentHistory keeps its previous value.
                        paymentHistoryLoaded = true;

                        updateRows();
                        
                        GdcResponse errRet = (GdcResponse) notificationExtra;
                        LptNetworkErrorMessage.showP2pPaymentListError(BillPayPayeeListActivity.this, errRet);
                    }
                }
            }
        });
    }

    /**
     * Returns the cached scheduled payments, or an empty array when the cache or its list is null,
     * so callers always get a non-null array.
     */
    static GDArray<PaymentFields> getScheduledPayments() {
        GDArray<PaymentFields> scheduledPayments = new GDArray<PaymentFields>();
        PaymentScheduledResponse response = GetScheduledPaymentsPacket.cache.get();

        if (response != null && response.ScheduledPayments != null) {
            scheduledPayments = response.ScheduledPayments;
        }

        return scheduledPayments;
    }

    /**
     * Builds rows once all three loads are done. Each payee gets its earliest scheduled payment if
     * it has one, otherwise its latest past payment, otherwise no payment. The final order is
     * scheduled rows by ascending date, then history rows by descending date, then rows without a
     * payment in payee order.
     */
    void updateRows() {
        // Wait until payees, scheduled payments and payment history have all been loaded
        if (!(payeesLoaded && scheduledPaymentsLoaded && paymentHistoryLoaded)) {
            return;
        }

        hideProgressDialog();

        // A new array on every build, so rows from an earlier build never mix in.
        rows = new GDArray<BillPayPayeeListActivity$RowDetail>();

        // Rows are split into three groups: rows collects the no-payment group, and the other two
        // groups are inserted ahead of it after sorting.
        ArrayList<BillPayPayeeListActivity$RowDetail> futureRows = new ArrayList<BillPayPayeeListActivity$RowDetail>();
        ArrayList<BillPayPayeeListActivity$RowDetail> historyRows = new ArrayList<BillPayPayeeListActivity$RowDetail>();

        if (payees != null) {
            for (PayeeFields2 payee : payees) {
                BillPayPayeeListActivity$RowDetail row = new BillPayPayeeListActivity$RowDetail();
                row.payee = payee;
                row.paymentInfo = BillPayPayeeListActivity$PaymentInfo.NO_PAYMENT;

                if (scheduledPayments != null) {
                    for (PaymentFields paymentFields : scheduledPayments) {
                        // Keeps the earliest matching scheduled payment: payments on day 9 and day
                        // 4 leave day 4 and its amount on the row.
                        if (paymentFields.PayeeID().equals(payee.PayeeID)
                                && (row.date == null || paymentFields.PaymentDate().before(row.date))) {
                            row.date = paymentFields.PaymentDate();
                            row.amount = paymentFields.Amount();
                            row.paymentInfo = BillPayPayeeListActivity$PaymentInfo.SCHEDULED_PAYMENT;
                        }
                    }
                }

                // A payee with a scheduled payment skips the history search, so its row shows the
                // upcoming payment even if past ones exist.
                if (row.paymentInfo.equals(BillPayPayeeListActivity$PaymentInfo.SCHEDULED_PAYMENT)) {
                    futureRows.add(row);
                    continue;
                }

                if (paymentHistory != null) {
                    for (PaymentFields paymentFields : paymentHistory) {
                        // row.date is still null on entry, since no scheduled payment matched;
                        // this keeps the latest past payment, so payments on day 2 and day 8 leave
                        // day 8.
                        if (paymentFields.PayeeID().equals(payee.PayeeID)
                                && (row.date == null || paymentFields.PaymentDate().after(row.date))) {
                            row.date = paymentFields.PaymentDate();
                            row.amount = paymentFields.Amount();
                            row.paymentInfo = BillPayPayeeListActivity$PaymentInfo.HISTORY_PAYMENT;
                        }
                    }
                }

                if (row.paymentInfo.equals(BillPayPayeeListActivity$PaymentInfo.HISTORY_PAYMENT)) {
                    historyRows.add(row);
                    continue;
                }

                // Rows without a payment keep the order of the payee list.
                rows.add(row);
            }
        }

        if (futureRows.size() != 0) {
            // Sorted by ascending date so the soonest payment comes first; Collections.sort is
            // stable, so equal dates keep payee order.
            Collections.sort(futureRows, new Comparator<BillPayPayeeListActivity$RowDetail>() {
                @Override
                public final int compare(BillPayPayeeListActivity$RowDetail lhs, BillPayPayeeListActivity$RowDetail rhs) {
                    return lhs.date.compareTo(rhs.date);
                }
            });

            // Inserted at the front, ahead of the rows without a payment.
            rows.addAll(0, futureRows);
        }

        if (historyRows.size() != 0) {
            Collections.sort(historyRows, new Comparator<BillPayPayeeListActivity$RowDetail>() {
                @Override
                public final int compare(BillPayPayeeListActivity$RowDetail lhs, BillPayPayeeListActivity$RowDetail rhs) {
                    // The comparison is reversed so the most recent past payment comes first.
                    return rhs.date.compareTo(lhs.date);
                }
            });

            // Inserted right after the scheduled rows: with 2 scheduled, 3 history and 1
            // no-payment row, the history rows take indexes 2 to 4 and the no-payment row ends at
            // 5.
            rows.addAll(futureRows.size(), historyRows);
        }

        // Setting the adapter again makes the list reload from the new rows array.
        payeeList.setAdapter(adapter);

        payeeListLayout.setVisibility(View.VISIBLE);
        addItemLayout.setVisibility(View.VISIBLE);

        // No distinct payee id means no payees: the tip becomes a first-payee prompt with a
        // walk-through hint, and the payee header is hidden.
        if (payeeCount == 0) {
            addItemLayout.setText(StringRes.payment_add_your_first_payee);
            addItemLayout.setHint(StringRes.payment_walk_through);
            findViewById(IdRes.payee_txt).setVisibility(View.GONE);
        }
        else {
            addItemLayout.setText(StringRes.payment_add_a_new_payee);
            addItemLayout.setHint("");
            findViewById(IdRes.payee_txt).setVisibility(View.VISIBLE);
        }
    }
}
