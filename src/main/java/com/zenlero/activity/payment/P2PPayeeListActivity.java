/*
 * Shows up to five recent payment recipients, with links to add a new payee and to open payment
 * history. onCreate wires up the views, the adapter and the listeners. When the shared
 * AccountDataManager holds no ranked list, onResume builds one from cached payment history and
 * stores it there, then copies at most five entries into recentPayees, which the adapter and the
 * click listener both read. Analytics sessions are opened in onStart and closed in onStop.
 */
package com.zenlero.activity.payment;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ListView;
import android.widget.TextView;

import com.app.res.DrawableResources;
import com.app.res.IdRes;
import com.app.res.LayoutIds;
import com.app.res.StringRes;
import com.zenlero.activity.BaseActivity;
import com.zenlero.data.gdc.PaymentFields;
import com.zenlero.data.gdc.enums.PayeeReferenceType;
import com.zenlero.data.gdc.enums.PayeeType;
import com.zenlero.extension.AddItemLayout;
import com.zenlero.extension.GDArray;
import com.zenlero.extension.Iterables;
import com.zenlero.managers.AccountDataManager;
import com.zenlero.managers.AccountDataManager$1PayeeAggregate;
import com.zenlero.managers.AccountDataManager$AggregateToPayment;
import com.zenlero.managers.FlurryManager;
import com.zenlero.network.user.payment.packets.GetPaymentHistoryPacket;
import com.zenlero.service.CoreServices;
import com.zenlero.util.LptUtil;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.HashMap;

public class P2PPayeeListActivity extends BaseActivity {
    /**
     * Package-visible so the adapter can use it, and can create it itself if it is still null.
     */
    LayoutInflater inflater;
    P2PPayeeListActivity$RecentPayeeListAdapter recentPayeeAdapter;

    private View payeeListLayout;
    private ListView payeeListView;
    private ArrayList<PaymentFields> payees = new ArrayList<PaymentFields>();
    /**
     * Read by the adapter and the click listener. It is replaced, not changed in place, on each
     * resume, so notifyDataSetChanged must follow each replacement.
     */
    ArrayList<PaymentFields> recentPayees = new ArrayList<PaymentFields>();

    private AddItemLayout findPayeeTipLayout;
    private AccountDataManager accountDataManager;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(LayoutIds.activity_payee_list);

        accountDataManager = CoreServices.instance.managers.getAccountDataManager();
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_UNCHANGED);
        // This activity is passed both as the owner and as the Context used to load the row icons.
        recentPayeeAdapter = new P2PPayeeListActivity$RecentPayeeListAdapter(this, this);
        findPayeeTipLayout = (AddItemLayout) findViewById(IdRes.find_payee_help_tip_layout);
        findPayeeTipLayout.setImageResource(DrawableResources.ic_p2p_person_cell);
        findPayeeTipLayout.setText(StringRes.payment_select_new);
        findPayeeTipLayout.setHint("");
        findPayeeTipLayout.setVisibility(View.VISIBLE);

        TextView payeeTxt = (TextView) findViewById(IdRes.payee_txt);
        payeeTxt.setText(StringRes.payment_recent_recipients);
        payeeTxt.setVisibility(View.VISIBLE);

        payeeListLayout = findViewById(IdRes.payee_list_layout);
        titleBar.setTitle(StringRes.payment_pay_a_person, false, true);

        inflater = LayoutInflater.from(this);
        payeeListView = (ListView) findViewById(IdRes.payee_list);
        payeeListView.setAdapter(recentPayeeAdapter);
        payeeListView.setOnItemClickListener(new P2PPayeeListActivity$PayeeClickListener(this));
        findViewById(IdRes.past_payments_btn).setOnClickListener(new P2PPayeeListActivity$PastPaymentsClickListener(this));
    }

    @Override
    public void onStart() {
        super.onStart();

        // Paired with endSession in onStop, so each visible period of this screen is one analytics
        // session.
        FlurryManager.startSession(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        AccountDataManager manager = accountDataManager;
        // The ranking is computed only when the manager's list is null or empty; otherwise the
        // stored ranking is reused as it is.
        if (LptUtil.isNullOrEmpty(manager.recentPayees)) {
            // Three cut-off dates, 30, 15 and 7 days back from now, set the recency tiers used in
            // the score below.
            Calendar monthAgo = Calendar.getInstance();
            Calendar halfMonthAgo = Calendar.getInstance();
            Calendar weekAgo = Calendar.getInstance();
            monthAgo.add(Calendar.DATE, -30);
            halfMonthAgo.add(Calendar.DATE, -15);
            weekAgo.add(Calendar.DATE, -7);
            // If the history cache needs fetching, no ranking is built and the manager gets an
            // empty list, which this same check treats as missing on the next resume.
            if (!GetPaymentHistoryPacket.cache.shouldFetch()) {
                // Rank payees by number of payments, weighting recent payments higher
                HashMap<String, AccountDataManager$1PayeeAggregate> aggregates = new HashMap<String, AccountDataManager$1PayeeAggregate>();
                String p2pPayeeId = manager.p2pPayeeId;
                for (PaymentFields fields : GetPaymentHistoryPacket.cache.get()) {
                    // Only payments to the account's P2P payee id are counted, and only those that
                    // are not merchant payments and carry a non-null reference id of a type other
                    // than Unknown or None.
                    if (fields.PayeeID().equals(p2pPayeeId) && fields.PaymentType() != PayeeType.Merchant
                            && fields.PayeeReferenceID() != null
                            && fields.PayeeReferenceIDType() != PayeeReferenceType.Unknown
                            && fields.PayeeReferenceIDType() != PayeeReferenceType.None) {
                        String key = fields.PayeeReferenceID();
                        // Contacts are grouped by their normalized form when normalization returns
                        // a value, so the same email or phone written differently adds to one
                        // entry; otherwise the raw reference id is the key.
                        String normalizedKey = LptUtil.normalizeContact(key);
                        if (normalizedKey != null) {
                            key = normalizedKey;
                        }
                        // The first payment for a key becomes the stored payment and starts the
                        // score at 1. Each later payment adds 1, moves lastPaymentDate forward if
                        // it is newer, and fills in a missing name.
                        if (!aggregates.containsKey(key)) {
                            AccountDataManager$1PayeeAggregate aggregate = new AccountDataManager$1PayeeAggregate(manager);
                            aggregate.payment = fields;
                            aggregate.score = 1;
                            aggregate.lastPaymentDate = fields.PaymentDate();
                            aggregate.payee = aggregate.payment.Payee();
                            aggregate.payee.Name = AccountDataManager.getPayeeName(fields);
                            aggregates.put(key, aggregate);
                        } else {
                            AccountDataManager$1PayeeAggregate aggregate = aggregates.get(key);
                            aggregate.score = aggregate.score + 1;
                            if (aggregate.lastPaymentDate.before(fields.PaymentDate())) {
                                aggregate.lastPaymentDate = fields.PaymentDate();
                            }
                            if (aggregate.payee.Name == null) {
                                aggregate.payee.Name = AccountDataManager.getPayeeName(fields);
                            }
                        }
                        AccountDataManager$1PayeeAggregate aggregate = aggregates.get(key);
                        // Recency bonuses stack: a payment within 30 days adds 1, within 15 days
                        // adds 3, and within 7 days adds 7. For example, two payments to one
                        // contact, one 3 days old and one 20 days old, score 1+7 and 1+1, for a
                        // total of 10.
                        if (fields.PaymentDate().after(monthAgo.getTime())) {
                            aggregate.score = aggregate.score + 1;
                            if (fields.PaymentDate().after(halfMonthAgo.getTime())) {
                                aggregate.score = aggregate.score + 2;
                                if (fields.PaymentDate().after(weekAgo.getTime())) {
                                    aggregate.score = aggregate.score + 4;
                                }
                            }
                        }
                    }
                }
                ArrayList aggregateList = new ArrayList<>(aggregates.values());
                // Sorting uses the aggregates' natural ordering, and the transform then turns each
                // aggregate back into a PaymentFields for the manager's list.
                Collections.sort(aggregateList);
                manager.recentPayees = Iterables.toGDArray(Iterables.transform(aggregateList, new AccountDataManager$AggregateToPayment(manager)));
            } else {
                manager.recentPayees = new GDArray<>();
            }
        }
        // payees refers to the manager's list, while the copies below give the adapter its own
        // list of at most five entries. For example, eight ranked payees yield the first five.
        payees = manager.recentPayees;

        if (payees == null) {
            recentPayees = new ArrayList<PaymentFields>();
        } else if (payees.size() > 5) {
            recentPayees = new ArrayList<PaymentFields>(payees.subList(0, 5));
        } else {
            recentPayees = new ArrayList<PaymentFields>(payees);
        }

        // Called after recentPayees is replaced, so the list view reads the count and the rows
        // again from the new list.
        recentPayeeAdapter.notifyDataSetChanged();

        if (recentPayees.size() == 0) {
            // INVISIBLE hides the list but keeps its space in the
            // layout.
            payeeListLayout.setVisibility(View.INVISIBLE);
        } else {
            payeeListLayout.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        FlurryManager.endSession(this);
    }

    public void onTipClick(View view) {
        startActivity(new Intent(this, P2PPayeeAddActivity.class));
        // Passing 0 for both animations opens the add-payee screen with no transition.
        overridePendingTransition(0, 0);
    }
}
