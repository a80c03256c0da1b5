/*
 * Shows the user's bill-pay payees as a list, each row tagged with the earliest upcoming scheduled
 * payment or else the latest past payment. Each resume starts a chain of three loads: payee list,
 * then scheduled payments, then payment history. Each result or failure handled in onServiceEvent
 * triggers the next request, so refreshPayeeList runs only after all three have been tried.
 * refreshPayeeList merges the three arrays held in fields into rows, which PayeeListAdapter
 * renders. Tapping a row opens the payee details screen, and the tip opens the add-payee screen.
 */
package com.aldania.core.activity.payment;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.bumptech.glide.e_2;
import com.flurry.sdk.ei;
import com.greendot.walmart.prepaid.R;
import com.aldania.core.activity.BaseActivity;
import com.aldania.core.data.Money;
import com.aldania.core.data.gdc.GdcResponse;
import com.aldania.core.data.gdc.PayeeFields2;
import com.aldania.core.data.gdc.PaymentFields;
import com.aldania.core.data.gdc.PaymentScheduledResponse;
import com.aldania.core.extension.AddItemLayout;
import com.aldania.core.extension.GDArray;
import com.aldania.core.managers.AccountDataManager;
import com.aldania.core.managers.PayeeDataManager;
import com.aldania.core.managers.SessionManager;
import com.aldania.core.network.user.payment.packets.GetPayeeListPacket;
import com.aldania.core.network.user.payment.packets.GetPaymentHistoryPacket;
import com.aldania.core.network.user.payment.packets.GetScheduledPaymentsPacket;
import com.aldania.core.service.CoreServices;
import com.aldania.core.util.LptNetworkErrorMessage;
import com.aldania.core.util.LptUtil;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashSet;
import java.util.Locale;
import java.util.Set;

public class BillPayPayeeListActivity extends BaseActivity {
	public PayeeDataManager payeeDataManager;
    public AccountDataManager accountDataManager;
	public AddItemLayout helpTipLayout;
    public View payeeListLayout;
    public ListView payeeList;
    public PayeeListAdapter adapter;

    public LayoutInflater inflater;
    /**
     * Rows in display order, rebuilt by refreshPayeeList; the adapter reads it by position.
     */
    public GDArray<RowDetail> rows;
    /**
     * Number of distinct non-null PayeeIDs, not the number of payee records; zero switches the
     * screen to the first-payee tip.
     */
    public int payeeCount = 0;
    /**
     * The three arrays below are filled in turn by onServiceEvent and stay as they were when their
     * load fails.
     */
    public GDArray<PayeeFields2> payees;
    public GDArray<PaymentFields> scheduledPayments;
    public GDArray<PaymentFields> paymentHistory;

	@Override
	public void onServiceEvent(final int type, final int event, final Object data) {
		// The handlers change fields and views, so all work is posted to the UI thread.
		runOnUiThread(new Runnable() {
			public void run() {
				if(type == 50){
					if(event == 1){
						payees = GetPayeeListPacket.getAllPayees();
						if (payees.size() == 0)
						    payeeCount = 0;
						else
						    payeeCount = calculatePayeeCount(payees);
						// Scheduled payments are requested only after the payee list has arrived,
						// which keeps the three loads in a fixed order.
						accountDataManager.loadScheduledPayments(BillPayPayeeListActivity.this);
						return;
					}
					// loading the payee list failed
					if(event == 2){
						// The payees field keeps its previous contents here, but a zero count
						// makes refreshPayeeList show the tip and ignore it.
						payeeCount = 0;
						accountDataManager.loadScheduledPayments(BillPayPayeeListActivity.this);
					}
					return;
				}

				if(type == 40){

				    // scheduled payments loaded
                    if(event == 26){
                        // A missing response or missing list becomes an empty array, so the merge
                        // loop finds no scheduled payment rather than failing.
                        PaymentScheduledResponse scheduledResponse = GetScheduledPaymentsPacket.cache.get();
                        if (scheduledResponse == null || scheduledResponse.ScheduledPayments == null)
                            scheduledPayments = new GDArray<>();
                        else
                            scheduledPayments = scheduledResponse.ScheduledPayments;
                        accountDataManager.loadPaymentHistory(BillPayPayeeListActivity.this);
                        return;
                    }
                    // On failure scheduledPayments is left unchanged and the chain still continues
                    // to payment history before the error is shown.
                    if (event == 27) {
                        accountDataManager.loadPaymentHistory(BillPayPayeeListActivity.this);
                        LptNetworkErrorMessage.showPaymentsListError(BillPayPayeeListActivity.this
                                                                     , (GdcResponse) data, 140401);
                        return;
                    }

				    // payment history loaded
                    if(event == 28){
                        // May be null; refreshPayeeList checks for that before reading history.
                        paymentHistory = GetPaymentHistoryPacket.cache.get();
                        refreshPayeeList(BillPayPayeeListActivity.this);
                        return;
                    }
                    if (event == 29) {
                        // History failure still refreshes the list with whatever payees and
                        // scheduled payments are held.
                        refreshPayeeList(BillPayPayeeListActivity.this);
                        LptNetworkErrorMessage.showP2pPaymentListError(BillPayPayeeListActivity.this
                                                                       , (GdcResponse) data
                                                                       , 140501);
                    }
				}
			}
		});
	}

    /**
     * Counts distinct non-null IDs, so records with IDs A, A and null give 1.
     */
    private int calculatePayeeCount(GDArray<PayeeFields2> records){
        Set<String> payeeIds = new HashSet<>();
        for(PayeeFields2 record: records){
            if (record.PayeeID != null)
                payeeIds.add(record.PayeeID);
        }
        return payeeIds.size();
    }

    /**
     * Static and driven only by the activity's fields, so it must run on the UI thread after
     * payeeCount, payees, scheduledPayments and paymentHistory are set.
     */
    public static void refreshPayeeList(BillPayPayeeListActivity activity){
        activity.dismissProgressDialog();
        // The tip is shown in both branches; only its text and hint differ.
        activity.helpTipLayout.setVisibility(View.VISIBLE);
        // no payee currently so give a tip.
        if(activity.payeeCount == 0){
            activity.helpTipLayout.setText(R.string.payment_add_your_first_payee);
            activity.helpTipLayout.setHint(R.string.payment_walk_through);
            activity.findViewById(R.id.payee_txt).setVisibility(View.GONE);
            activity.payeeListLayout.setVisibility(View.GONE);
        }else{
            activity.helpTipLayout.setText(R.string.payment_add_a_new_payee);
            activity.helpTipLayout.setHint("");
            activity.findViewById(R.id.payee_txt).setVisibility(View.VISIBLE);
            // Only this branch rebuilds rows, so with zero payees rows and the list adapter keep
            // their earlier state behind the hidden list.
            activity.rows = new GDArray<>();

            // Rows are split into three groups so the final list shows scheduled first, then
            // completed, then payees with no payment.
            ArrayList<RowDetail> statusOfScheduledRows = new ArrayList <RowDetail>();
            ArrayList<RowDetail> statusOfCompletedRows = new ArrayList <RowDetail>();

            // try to merge all data based on payee information
            if (activity.payees != null)
            {
                for(PayeeFields2 payee: activity.payees){
                    RowDetail row = new RowDetail();
                    row.payee = payee;
                    // default is never.
                    row.status = RowDetail.SCHEDULED_PAYMENT_STATUS_NEVER;

                    // check the earliest scheduled payment
                    if (activity.scheduledPayments != null)
                    {
                        // Keeps the earliest scheduled PaymentDate for this payee; status becomes
                        // current on any match, even one with no date.
                        for(PaymentFields maxSch: activity.scheduledPayments){
                            if(maxSch.PayeeID().equals(payee.PayeeID)){
                                // A null row.date is always replaced, so the first match is taken
                                // and later matches replace it only when their date is earlier.
                                if(row.date == null || (maxSch.PaymentDate() != null && row.date.after(maxSch.PaymentDate()))){
                                    row.date = maxSch.PaymentDate();
                                    row.amount = maxSch.Amount();
                                    row.status = RowDetail.SCHEDULED_PAYMENT_STATUS_CURRENT;
                                }
                            }
                        }
                    }

                    // Rows with a scheduled payment skip the history scan, so their date stays the
                    // upcoming one.
                    if(e_2.i(row.status, RowDetail.SCHEDULED_PAYMENT_STATUS_CURRENT))
                    {
                        statusOfScheduledRows.add(row);
                        continue;
                    }

                    if (activity.paymentHistory != null)
                    {
                        // Mirror of the scheduled scan, but before() keeps the latest past
                        // payment.
                        for(PaymentFields maxHis: activity.paymentHistory){
                            if(maxHis.PayeeID().equals(payee.PayeeID)){
                                if(row.date == null || (maxHis.PaymentDate() != null && row.date.before(maxHis.PaymentDate()))){
                                    row.date = maxHis.PaymentDate();
                                    row.amount = maxHis.Amount();
                                    row.status = RowDetail.SCHEDULED_PAYMENT_STATUS_COMPLETED;
                                }
                            }
                        }
                    }

                    if (e_2.i(row.status, RowDetail.SCHEDULED_PAYMENT_STATUS_COMPLETED))
                    {
                        statusOfCompletedRows.add(row);
                        continue;
                    }

                    // Payees with neither kind of payment are appended in the order the payee list
                    // gave them.
                    activity.rows.add(row);
                }
            }
            // Scheduled rows sort by ascending date, so the soonest upcoming payment is first.
            if (statusOfScheduledRows.size() != 0) {
                Collections.sort(statusOfScheduledRows, new Comparator() {
                    @Override
                    public int compare(Object o, Object o1)
                    {
                        RowDetail q1 = (RowDetail)o;
                        RowDetail q2 = (RowDetail)o1;
                        // A row keeps a null date when all of that payee's matching payments
                        // lacked a date; such rows sort last.
                        if (q1.date == null || q2.date == null)
                            return q1.date == null ? (q2.date == null ? 0 : 1) : -1;
                        return q1.date.compareTo(q2.date);
                    }
                });
                // Inserting at index 0 puts scheduled rows ahead of the no-payment rows already in
                // rows.
                activity.rows.addAll(0, statusOfScheduledRows);
            }

            if (statusOfCompletedRows.size() != 0) {
                Collections.sort(statusOfCompletedRows, new Comparator() {
                    @Override
                    public int compare(Object o, Object o1)
                    {
                        RowDetail q1 = (RowDetail)o;
                        RowDetail q2 = (RowDetail)o1;
                        // Operands are reversed to sort newest first; rows without a date sort last.
                        if (q1.date == null || q2.date == null)
                            return q1.date == null ? (q2.date == null ? 0 : 1) : -1;
                        return q2.date.compareTo(q1.date);
                    }
                });
                // Inserting at statusOfScheduledRows.size() places completed rows right after the
                // scheduled ones; with scheduled S1, S2, completed C1 and no-payment N1, rows ends
                // as S1, S2, C1, N1.
                activity.rows.addAll(statusOfScheduledRows.size(), statusOfCompletedRows);
            }

            // The adapter is attached only here, after rows is built, because getCount reads rows
            // and rows is null until the first refresh.
            activity.payeeList.setAdapter(activity.adapter);
            activity.payeeListLayout.setVisibility(View.VISIBLE);
        }
    }

	/**
	 * Registers this activity with both data managers so their events reach onServiceEvent, and
	 * wires up the list views.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_payee_list);
		payeeDataManager = CoreServices.instance.payeeDataManager;
		payeeDataManager.addListener(this);
		accountDataManager = CoreServices.getUserDataManager().getAccountDataManager();
        accountDataManager.addListener(this);
		adapter = new PayeeListAdapter(this);
		findViewById(R.id.past_payments_btn).setVisibility(View.GONE);
		titleBar.setTitle(R.string.payment_select_payee);
		helpTipLayout = (AddItemLayout)findViewById(R.id.find_payee_help_tip_layout);
        payeeListLayout = findViewById(R.id.payee_list_layout);

        inflater = LayoutInflater.from(this);
        payeeList = (ListView)findViewById(R.id.payee_list);
        payeeList.setDivider(null);
        // The id equals the position, because getItemId returns position.
        payeeList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view
                                    , int position, long id) {
                Intent intent = new Intent(BillPayPayeeListActivity.this
                        , BillPayPayeeDetailsActivity.class);
                // Guards against a click whose index no longer fits rows after a refresh.
                if(rows.size() > id) {
                    RowDetail row = rows.get((int)id);
                    if (row != null) {
                        // The payee is passed to the details screen as a JSON string under the key
                        // "payee_fields".
                        intent.putExtra("payee_fields", SessionManager.instance.gson.toJson(row.payee));
                        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        BillPayPayeeListActivity.this.startActivity(intent);
                        BillPayPayeeListActivity.this.overridePendingTransition(R.anim.grow_animation, R.anim.hold);
                    }
                }
            }
        });
	}
	
	@Override
	public void onDestroy(){
		super.onDestroy();
		payeeDataManager.listeners.remove(this);
        accountDataManager.listeners.remove(this);
		dismissProgressDialog();
	}
	
	@Override
	public void onResume(){
		super.onResume();
		showProgressDialog(R.string.dialog_loading_msg);
		// Values 1 and 2 are the event codes onServiceEvent handles for type 50; the progress
		// dialog stays up until refreshPayeeList dismisses it.
		payeeDataManager.sendRequest(this, new GetPayeeListPacket(payeeDataManager.session), 1, 2, GetPayeeListPacket.cache);
		ei.H("billPay.state.payeeListPresentSucceeded", null);

	}

	/**
	 * Linked from the help tip in both list states.
	 */
	public void onTipClick(View v){
		Intent intent = new Intent(this, BillPayPayeeAddActivity.class);
		startActivity(intent);
		overridePendingTransition (0, 0);
	}
	/**
	 * Caches a row's child views in the row's tag so recycled rows skip repeated findViewById
	 * lookups.
	 */
	public static class RowDetailViewHolder {
        public final TextView merchantText;
        public final TextView dateText;
        public final TextView accountNumberText;
        public final ImageView iconView;
        public final TextView amountText;
        public final View timeLayout;
        public RowDetailViewHolder(View view) {
            merchantText = (TextView)view.findViewById(R.id.txt_merchant);
            dateText = (TextView)view.findViewById(R.id.txt_date);
            amountText = (TextView)view.findViewById(R.id.txt_amount);
            accountNumberText = (TextView)view.findViewById(R.id.txt_account_number);
            iconView = (ImageView) view.findViewById(R.id.img_icon);
            timeLayout = (View)view.findViewById(R.id.layout_time);
        }
    }
    /**
     * Renders rows; it reads the activity's rows and inflater fields directly.
     */
    public class PayeeListAdapter extends BaseAdapter {
        public final WeakReference<Context> contextRef;
        public final Drawable completedIcon;
        public final Drawable scheduledIcon;
        public final String noneText;

        public PayeeListAdapter(Context context) {
            super();
            // A weak reference to the context; getView skips date and amount when the context is
            // gone.
            contextRef = new WeakReference<>(context);
            completedIcon = ContextCompat.getDrawable(BillPayPayeeListActivity.this, R.drawable.ic_completed);
            scheduledIcon = ContextCompat.getDrawable(BillPayPayeeListActivity.this, R.drawable.ic_scheduled);
            noneText = context.getString(R.string.payment_none);
        }

        @Override
        public int getCount() {
            return rows.size();
        }
        @Override
        public Object getItem(int position) {
            return rows.get(position);
        }
        @Override
        public long getItemId(int position) {
            return position;
        }
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            RowDetailViewHolder viewHolder = null;
            if (convertView == null) {
                convertView = inflater.inflate(R.layout.item_payee_detail_row, parent, false);
                viewHolder = new RowDetailViewHolder(convertView);
                convertView.setTag(viewHolder);
            } else {
                viewHolder = (RowDetailViewHolder) convertView.getTag();
            }

            RowDetail detail = rows.get(position);
            // Locale.US keeps the uppercasing the same whatever the device locale.
            viewHolder.merchantText.setText(detail.payee.Name.toUpperCase(Locale.US));
            String accountNumber = detail.payee.CustomerAccountNumber;
            if (accountNumber != null)
                viewHolder.accountNumberText.setText(accountNumber);
            else
                viewHolder.accountNumberText.setText(noneText);

            Context context = contextRef.get();
            // Date and amount are set together in the merge loops, so a non-null date implies the
            // amount was set from the same payment.
            if (detail.date != null && context != null) {
                viewHolder.timeLayout.setVisibility(View.VISIBLE);
                viewHolder.amountText.setVisibility(View.VISIBLE);
                // Rows whose status passes e_2.i against COMPLETED get the completed icon, and
                // every other dated row gets the scheduled icon.
                if (e_2.i(detail.status, RowDetail.SCHEDULED_PAYMENT_STATUS_COMPLETED))
                    viewHolder.iconView.setImageDrawable(completedIcon);
                else
                    viewHolder.iconView.setImageDrawable(scheduledIcon);
                viewHolder.dateText.setText(LptUtil.formatDate(detail.date, "MMM dd, yyyy"));
                viewHolder.amountText.setText(LptUtil.formatCurrency(context
                        , new Money(detail.amount.toString()), 2, false));
            } else {
                // Both views are hidden again because a recycled view may still show a previous
                // row's values; the icon is cleared for the same reason.
                viewHolder.iconView.setImageDrawable(null);
                viewHolder.timeLayout.setVisibility(View.GONE);
                viewHolder.amountText.setVisibility(View.GONE);
            }
            return convertView;
        }
    }

    /**
     * One list row: the payee plus the date, amount and status of the payment chosen for it in
     * refreshPayeeList.
     */
    public static class RowDetail{
	    public PayeeFields2 payee;
        public Money amount;
        public Date date;
        public int status;
        /**
         * NEVER is the default; CURRENT marks an upcoming scheduled payment and COMPLETED a past
         * one from history.
         */
        public final static int SCHEDULED_PAYMENT_STATUS_NEVER = 1;
        public final static int SCHEDULED_PAYMENT_STATUS_CURRENT = 2;
        public final static int SCHEDULED_PAYMENT_STATUS_COMPLETED = 3;
    }
}
