/*
 * Shows up to five recent payment recipients and routes taps to the next step of sending money to
 * a person. On each resume, if the account data manager holds no recent payees, it builds them
 * from the cached payment history. It groups those payments by normalized contact, scores each
 * contact by count and recency, sorts them and stores the result back on the manager. The first
 * five entries are copied into displayedPayees, which the inner adapter and the row click listener
 * both read by position. The past-payments button opens the history screen, and onTipClick opens
 * the add-payee screen.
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
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.flurry.sdk.ei;
import com.greendot.walmart.prepaid.R;
import com.aldania.core.activity.BaseActivity;
import com.aldania.core.data.gdc.PayeeFields2;
import com.aldania.core.data.gdc.PaymentFields;
import com.aldania.core.data.gdc.PaymentHistoryResponse;
import com.aldania.core.data.gdc.enums.PayeeReferenceType;
import com.aldania.core.data.gdc.enums.PayeeType;
import com.aldania.core.extension.AddItemLayout;
import com.aldania.core.extension.GDArray;
import com.aldania.core.extension.Iterables;
import com.aldania.core.extension.LptTextView;
import com.aldania.core.extension.Mappable;
import com.aldania.core.managers.AccountDataManager;
import com.aldania.core.managers.AccountDataManager$PayeeAggregate;
import com.aldania.core.managers.AccountDataManager$PayeeAggregateMapper;
import com.aldania.core.network.policy.GdcCache;
import com.aldania.core.network.user.payment.packets.GetPaymentHistoryPacket;
import com.aldania.core.service.CoreServices;
import com.aldania.core.util.LptUtil;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.HashMap;

public class P2PPayeeListActivity extends BaseActivity {
    /**
     * Container of the recipient list; it is made invisible when there are no payees to show.
     */
    public View listLayout;
    /**
     * The rows currently shown, at most five; the list is replaced on each resume and read by
     * position by both the adapter and the row click listener.
     */
    public ArrayList<PaymentFields> displayedPayees = new ArrayList<PaymentFields>();
    public RecentPayeeListAdapter adapter;
    /**
     * The full payee list taken from the account data manager on resume; only its first five
     * entries are displayed.
     */
    public ArrayList<PaymentFields> allPayees = new ArrayList<PaymentFields>();
    public LayoutInflater inflater;

    public AccountDataManager accountDataManager;
    /**
     * Sets up the layout, the add-payee tip, and the list with its adapter and click listeners;
     * the data itself is loaded in onResume.
     */
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_payee_list);

        this.accountDataManager = CoreServices.getUserDataManager().getAccountDataManager();

        // Leave the soft keyboard state unchanged when this activity opens
        this.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_UNCHANGED);

        adapter = new RecentPayeeListAdapter(this);

        AddItemLayout addItemLayout = (AddItemLayout)findViewById(R.id.find_payee_help_tip_layout);
        addItemLayout.setImageResource(R.drawable.ic_p2p_person_cell);
        addItemLayout.setText(R.string.payment_select_new);
        addItemLayout.setHint("");
        addItemLayout.setVisibility(View.VISIBLE);

        TextView titleText = (TextView)findViewById(R.id.payee_txt);
        titleText.setText(R.string.payment_recent_recipients);
        titleText.setVisibility(View.VISIBLE);

        listLayout = findViewById(R.id.payee_list_layout);

        this.titleBar.setTitle(R.string.payment_pay_a_person);
        inflater = LayoutInflater.from(this);

        ListView listView = (ListView)findViewById(R.id.payee_list);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new P2PPayeeListActivity$PayeeClickListener(this));

        findViewById(R.id.past_payments_btn).setOnClickListener(new P2PPayeeListActivity$PastPaymentsClickListener(this));
    }

    public void onResume() {
        super.onResume();
        // When no recent payees are known yet, rebuild them from the cached payment history,
        // ranked by how often and how recently each contact was paid
        AccountDataManager manager = this.accountDataManager;
        // A non-empty list from an earlier build is reused as is, while an empty one is rebuilt on
        // every resume.
        if (LptUtil.isEmptyList(manager.payments)) {
            // Cut-off times for the recency bonus, each counted back from now.
            Calendar monthAgo = Calendar.getInstance();
            Calendar halfMonthAgo = Calendar.getInstance();
            Calendar weekAgo = Calendar.getInstance();
            monthAgo.add(Calendar.DATE, -30);
            halfMonthAgo.add(Calendar.DATE, -15);
            weekAgo.add(Calendar.DATE, -7);
            GdcCache<GDArray<PaymentFields>, PaymentHistoryResponse> cache = GetPaymentHistoryPacket.cache;
            // The list is built from the cache only when the cache reports no fetch is needed;
            // otherwise the list is set empty and no request is made here.
            if (!cache.shouldFetch()) {
                HashMap<String, AccountDataManager$PayeeAggregate> aggregates = new HashMap<>();
                // A payment is counted only if its PayeeID equals the account id, it is not a
                // merchant payment, and it carries a contact reference whose type is neither
                // Unknown nor None.
                String personPayeeId = manager.accountId;
                for (PaymentFields payment : cache.get()) {
                    if (payment.PayeeID().equals(personPayeeId) && payment.PaymentType() != PayeeType.Merchant
                            && payment.PayeeReferenceID() != null
                            && payment.PayeeReferenceIDType() != PayeeReferenceType.Unknown
                            && payment.PayeeReferenceIDType() != PayeeReferenceType.None) {
                        String key = payment.PayeeReferenceID();
                        // Payments to the same contact written differently share one entry when
                        // normalizeContact maps them to the same key; if it returns null, the raw
                        // reference is the key.
                        String normalizedKey = LptUtil.normalizeContact(key);
                        if (normalizedKey != null) {
                            key = normalizedKey;
                        }
                        // The first payment for a key starts its aggregate with score 1 and with
                        // that payment's date, payee and resolved name.
                        if (!aggregates.containsKey(key)) {
                            AccountDataManager$PayeeAggregate aggregate = new AccountDataManager$PayeeAggregate(manager);
                            aggregate.payment = payment;
                            aggregate.score = 1;
                            aggregate.lastPaymentDate = payment.PaymentDate();
                            aggregate.payee = aggregate.payment.Payee();
                            aggregate.payee.Name = manager.getPayeeName(payment);
                            aggregates.put(key, aggregate);
                        } else {
                            // Each later payment for the key adds 1, keeps the latest payment
                            // date, and fills in the payee name only if it is still missing.
                            AccountDataManager$PayeeAggregate aggregate = aggregates.get(key);
                            aggregate.score = aggregate.score + 1;
                            if (aggregate.lastPaymentDate.before(payment.PaymentDate())) {
                                aggregate.lastPaymentDate = payment.PaymentDate();
                            }
                            PayeeFields2 payee = aggregate.payee;
                            if (payee.Name == null) {
                                payee.Name = manager.getPayeeName(payment);
                            }
                        }
                        // Payments within the last 30, 15 and 7 days add 1, 2 and 4 to the score
                        AccountDataManager$PayeeAggregate aggregate = aggregates.get(key);
                        // Example: a payment 5 days old passes all three checks and yields 1+1+2+4
                        // = 8, one 20 days old yields 1+1 = 2, and one 40 days old yields only its
                        // base 1; a contact paid 5 and 40 days ago scores 9.
                        if (payment.PaymentDate().after(monthAgo.getTime())) {
                            aggregate.score = aggregate.score + 1;
                            if (payment.PaymentDate().after(halfMonthAgo.getTime())) {
                                aggregate.score = aggregate.score + 2;
                                if (payment.PaymentDate().after(weekAgo.getTime())) {
                                    aggregate.score = aggregate.score + 4;
                                }
                            }
                        }
                    }
                }
                // The order comes from the aggregate type's own comparison, and the sorted
                // aggregates are then passed through the mapper into the GDArray stored on the
                // manager.
                ArrayList sortedAggregates = new ArrayList<>(aggregates.values());
                Collections.sort(sortedAggregates);
                AccountDataManager$PayeeAggregateMapper mapper = new AccountDataManager$PayeeAggregateMapper(manager);
                manager.payments = Iterables.toGdArray(new Mappable<>(sortedAggregates, mapper));
            } else {
                // An empty list keeps the emptiness check true, so the build is tried again on the
                // next resume.
                manager.payments = new GDArray<>();
            }
        }

        allPayees = accountDataManager.payments;


        // Copies at most five entries: with 8 payees rows 0 to 4 are shown, with 3 all three are
        // shown, and a null list gives no rows.
        displayedPayees = (null == allPayees) ? new ArrayList<>() : (allPayees.size() > 5) ?
                new ArrayList<>(allPayees.subList(0, 5)) : new ArrayList<>(allPayees);
        // The adapter reads the replaced displayedPayees field, so it must be told to redraw for
        // the new list.
        adapter.notifyDataSetChanged();

        if(displayedPayees.size() == 0) {
            listLayout.setVisibility(View.INVISIBLE);
        } else {
            listLayout.setVisibility(View.VISIBLE);
        }
        ei.H("p2p.state.payeeListPresentSucceeded", null);
    }

    /**
     * Opens the add-payee screen without a transition animation, because
     * overridePendingTransition(0, 0) follows startActivity.
     */
    public void onTipClick(View v) {
        Intent addIntent = new Intent(this, P2PPayeeAddActivity.class);
        startActivity(addIntent);
        overridePendingTransition(0, 0);
    }

    /**
     * Draws each displayed payee as a row with its name, contact text and an email or phone icon;
     * as an inner class it reads the activity's current displayedPayees and inflater.
     */
    public class RecentPayeeListAdapter extends BaseAdapter {
        public final Drawable emailIcon;
        public final Drawable phoneIcon;
        public final Context context;

        public RecentPayeeListAdapter(Context context){
            this.context = context;
            // Both icons are loaded once here and shared by every row.
            this.emailIcon = context.getResources().getDrawable(R.drawable.ic_email);
            this.phoneIcon = context.getResources().getDrawable(R.drawable.ic_phone);
        }

        @Override
        public int getCount() {
            if(null == displayedPayees || displayedPayees.size() == 0) {
                return 0;
            } else {
                return displayedPayees.size();
            }
        }

        @Override
        public Object getItem(int position) {
            return displayedPayees.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertedView, ViewGroup parent) {
            RowDetailViewHolder holder;
            // Rows are recycled: a new row is inflated and its child views are cached in a
            // RowDetailViewHolder set as its tag, while a reused row gets its holder back from
            // that tag.
            if (convertedView == null) {
                if(inflater == null) {
                    inflater = LayoutInflater.from(context);
                }

                //this is a new row - create new inflated view
                convertedView = inflater.inflate(R.layout.item_p2p_found_row, parent, false);
                holder = new RowDetailViewHolder();
                holder.nameView = (LptTextView) convertedView.findViewById(R.id.txt_name);
                holder.contactMethodView = (TextView) convertedView.findViewById(R.id.txt_contact_method);
                holder.iconView = (ImageView) convertedView.findViewById(R.id.img_contact_method_icon);
                //set this view as the tag for this row, so the holder object is accessible later.
                convertedView.setTag(holder);
            } else {
                //we are reusing an existing view
                holder = (RowDetailViewHolder) convertedView.getTag();
            }

            final PaymentFields payment = displayedPayees.get(position);

            final PayeeFields2 item = payment.Payee();
            // The name view is hidden when there is no payee or no name; otherwise it is made
            // visible again, since a recycled row may have been hidden for an earlier payee.
            if (item == null ||
                    LptUtil.isNullOrEmpty(item.Name)) {
                holder.nameView.setVisibility(View.GONE);
            } else {
                if (holder.nameView.getVisibility() != View.VISIBLE) {
                    holder.nameView.setVisibility(View.VISIBLE);
                }
                holder.nameView.setText(item.Name);
            }
            // Email shows the address as is and Phone shows the number through formatPhoneNumber;
            // any other type only hides the icon.
            switch (payment.PayeeReferenceIDType()) {
                case Email:    {
                    holder.iconView.setImageDrawable(this.emailIcon);
                    holder.iconView.setVisibility(View.VISIBLE);
                    holder.contactMethodView.setText(payment.PayeeReferenceID());

                    break;
                }
                case Phone: {
                    holder.iconView.setImageDrawable(this.phoneIcon);
                    holder.contactMethodView.setText(LptUtil.formatPhoneNumber(payment.PayeeReferenceID()));
                    holder.iconView.setVisibility(View.VISIBLE);
                    break;
                }
                case Unknown:
                case None:
                default:    {
                    holder.iconView.setVisibility(View.GONE);
                    break;
                }
            }
            return convertedView;
        }

        @Override
        public int getViewTypeCount() {
            return 1;
        }

        @Override
        public int getItemViewType(int position) {
            return 1;
        }
    }

    /**
     * Holds a row's child views so getView does not look them up on every bind.
     */
    public static class RowDetailViewHolder {
        public TextView nameView;
        public TextView contactMethodView;
        public ImageView iconView;
    }
}
