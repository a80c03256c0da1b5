/*
 * Shows one payee, read from a JSON intent extra, and lists that payee's payments: scheduled ones
 * first in ascending date order, then past ones newest first. onResume fills the header, shows the
 * loading view, seeds both payment lists from packet caches and asks the account manager to
 * refresh them. Each request raises pendingLoads, and each result in onServiceResult lowers it
 * again. refreshRows rebuilds the list only when that counter is zero or below. When scheduled
 * payments arrive, a detail load is also queued for each payment whose details are not cached.
 * Deleting the payee goes through a confirm dialog (id 1), then a progress dialog (id 2) that
 * stays up until the payee manager reports back.
 */
package com.zenlero.activity.payment;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.app.res.ArrayRes;
import com.app.res.DrawableResources;
import com.app.res.IdRes;
import com.app.res.LayoutIds;
import com.app.res.StringRes;
import com.zenlero.activity.BaseActivity;
import com.zenlero.data.Money;
import com.zenlero.data.gdc.GdcResponse;
import com.zenlero.data.gdc.PayeeFields2;
import com.zenlero.data.gdc.PaymentFields;
import com.zenlero.data.gdc.PaymentScheduleFields;
import com.zenlero.data.gdc.PaymentScheduledResponse;
import com.zenlero.data.gdc.ScheduledPaymentDetailsResponse;
import com.zenlero.extension.Action;
import com.zenlero.extension.GDArray;
import com.zenlero.extension.HoloDialog;
import com.zenlero.extension.Iterables;
import com.zenlero.extension.LptProgressDialog;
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
import com.zenlero.util.LptUtil;

import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.Locale;

/*
 * Shows a payee's details together with its scheduled and past payments.
 */
public class BillPayPayeeDetailsActivity extends BaseActivity implements ILptServiceListener
{

    /* Views */
    View loadingView, emptyView;
    /**
     * Set in onCreate only when the "payee_fields" extra is present. onResume reads its Name,
     * Address and PayeeID directly, so the screen expects that extra.
     */
    PayeeFields2 payeeFields;
    ListView listView;

    /**
     * Reads the outer rows field live rather than a copy. getItemId returns the position, which
     * the item click listener uses as the row index.
     */
    final class PaymentListAdapter extends BaseAdapter
    {
        @Override
        public int getCount()
        {
            return rows.size();
        }

        @Override
        public Object getItem(int position)
        {
            return rows.get(position);
        }

        @Override
        public long getItemId(int position)
        {
            return position;
        }

        /**
         * Caches the child views of one row and is stored as the row view's tag, so recycled rows
         * skip the findViewById lookups.
         */
        class RowDetailViewHolder
        {
            ImageView statusIcon;
            ImageView rotateIcon;
            TextView statusText;
            TextView dateText;
            TextView amountText;
            View repeatView;
            TextView repeatDetailText;
            TextView memoText;
            TextView confirmationText;

            View detailsLayout;
            View editButton;

        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent)
        {

            // Only a freshly inflated row builds a holder. A recycled convertView already carries
            // one in its tag.
            if (convertView == null)
            {
                convertView = inflater.inflate(LayoutIds.item_payment_detail2_row, null);

                // Configure view holder
                RowDetailViewHolder viewHolder = new RowDetailViewHolder();

                viewHolder.statusIcon = (ImageView) convertView.findViewById(IdRes.img_category_icon);
                viewHolder.statusText = (TextView) convertView.findViewById(IdRes.txt_status);
                viewHolder.dateText = (TextView) convertView.findViewById(IdRes.txt_date);
                viewHolder.amountText = (TextView) convertView.findViewById(IdRes.txt_amount);
                viewHolder.repeatView = convertView.findViewById(IdRes.item_repeat);
                viewHolder.repeatDetailText = (TextView) convertView.findViewById(IdRes.txt_repeat_detail);
                viewHolder.memoText = (TextView) convertView.findViewById(IdRes.txt_memo);
                viewHolder.confirmationText = (TextView) convertView.findViewById(IdRes.txt_confirmation);
                viewHolder.detailsLayout = convertView.findViewById(IdRes.payment_details_layout);
                viewHolder.editButton = convertView.findViewById(IdRes.btn_edit);
                viewHolder.rotateIcon = (ImageView) convertView.findViewById(IdRes.img_rotate);

                convertView.setTag(viewHolder);

            }

            // fill data
            final RowDetailViewHolder holder = (RowDetailViewHolder) convertView.getTag();

            final PaymentFields payment = rows.get(position).payment;

            // Edit is offered only for Pending and Active payments. A status not named in either
            // group leaves the visibility as the recycled row last had it.
            switch (payment.Status())
            {
                case Pending:
                case Active:
                    holder.editButton.setVisibility(View.VISIBLE);
                    break;
                case InProcess:
                case Processed:
                case Cancelled:
                case Failed:
                case Unapproved:
                    holder.editButton.setVisibility(View.GONE);
                    break;
            }

            // Disabled on every bind and re-enabled below only when this row is expanded and its
            // details are cached. This keeps edit closed until the memo and delivery date are
            // known.
            holder.editButton.setEnabled(false);
            // The listener captures this row's payment. It stores that payment in
            // accountManager.selectedPayment, which is shared state the make-payment screen can
            // read, and passes the boolean extra "payment_fields".
            holder.editButton.setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View v)
                {
                    Intent intents = new Intent(BillPayPayeeDetailsActivity.this, BillPayMakePaymentActivity.class);
                    intents.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    accountManager.selectedPayment = payment;
                    intents.putExtra("payment_fields", true);
                    final ScheduledPaymentDetailsResponse scheduledPaymentDetailsResponse = accountManager.getCachedPaymentDetails(payment,
                                                                                                                                  false);
                    // The delivery date extra is added only when details are cached, formatted as
                    // a three-letter month, a two-digit day and a four-digit year.
                    if (scheduledPaymentDetailsResponse != null)
                    {
                        intents.putExtra("payment_deliver_date",
                                         LptUtil.formatDate(scheduledPaymentDetailsResponse.getPaymentDeliveryDate(), "MMM dd, yyyy"));
                    }
                    // Collapses any expanded row so the list reopens collapsed when this screen is
                    // shown again.
                    selectedPosition = -1;
                    startActivity(intents);
                }
            });

            // selectedPosition marks the single expanded row, and -1 means none is expanded.
            if (position == selectedPosition)
            {
                holder.detailsLayout.setVisibility(View.VISIBLE);

                // Show detail,Start animation
                final ScheduledPaymentDetailsResponse scheduledPaymentDetailsResponse = accountManager.getCachedPaymentDetails(payment, false);
                // With no cached details, the row spins the loading icon, hides the memo and asks
                // the account manager for this payment's details. The memo appears only when a
                // later redraw finds them cached.
                if (scheduledPaymentDetailsResponse == null)
                // get payments details.
                {
                    holder.rotateIcon.setVisibility(View.VISIBLE);
                    holder.memoText.setVisibility(View.GONE);
                    // Every loading row shares the single rotateAnimation built in onResume.
                    holder.rotateIcon.startAnimation(rotateAnimation);
                    accountManager.refreshPaymentDetails(BillPayPayeeDetailsActivity.this, payment);
                }
                else
                // show payment details
                {
                    holder.rotateIcon.setVisibility(View.GONE);

                    holder.memoText.setVisibility(View.VISIBLE);
                    holder.editButton.setEnabled(true);

                    // Memo field
                    String memo = (scheduledPaymentDetailsResponse != null ? scheduledPaymentDetailsResponse.getMemo() : "");
                    holder.memoText.setText(memo);

                }
            }
            else
            {
                holder.detailsLayout.setVisibility(View.GONE);
            }

            /* Fill data */
            switch(payment.Status())
            {
                case Pending:
                case InProcess:
                    holder.statusIcon.setImageResource(DrawableResources.ic_scheduled);
                    break;

                case Processed:
                    holder.statusIcon.setImageResource(DrawableResources.ic_completed);
                    break;

                case Cancelled:
                case Failed:
                case Unapproved:
                    holder.statusIcon.setImageResource(DrawableResources.ic_failed);
                    break;
            }
            // statusLabels is indexed by the status's numeric value, so the order of the
            // payment_status array must match those values.
            holder.statusText.setText(statusLabels[payment.Status().getValue()]);

            // try to get repeat schedule
            final ScheduledPaymentDetailsResponse info = accountManager.getCachedPaymentDetails(payment, true);
            if (info != null)
            {
                final PaymentScheduleFields repeatSchedule = info.getRepeatSchedule();
                if (repeatSchedule != null)
                {
                    holder.repeatDetailText.setText(LptUtil.describeFrequency(repeatSchedule.PaymentFrequency, payment.PaymentDate()));
                }
                else
                {
                    holder.repeatDetailText.setText(StringRes.payment_occurs_once);
                }
            }
            else
            {
                holder.repeatDetailText.setText(StringRes.payment_occurs_once);
            }

            holder.dateText.setText(LptUtil.formatDate(payment.PaymentDate(), "MMMM dd, yyyy"));
            // The amount is negated before it is formatted as a debit, so an amount of 25 is
            // passed as -25.
            holder.amountText.setText(LptUtil.formatAmount(BillPayPayeeDetailsActivity.this,
                                                new Money(payment.Amount().negate().toString()),
                                                LptUtil.AmountDisplayType.Debit,
                                                false));
            holder.confirmationText.setText(payment.ConfirmationNumber());

            return convertView;

        }
    }

    /**
     * Created in onResume and shared by every row's loading icon.
     */
    RotateAnimation rotateAnimation;
    AccountDataManager accountManager;

    /* Data variables */
    LayoutInflater inflater;
    String[] statusLabels;
    /**
     * Toggled by row clicks and reset to -1 when the edit screen is launched.
     */
    protected int selectedPosition = -1;
    PayeeDataManager payeeManager;
    GDArray<PaymentFields> scheduledPayments;
    GDArray<PaymentFields> paymentHistory;
    /**
     * Holds matching scheduled rows followed by matching history rows. refreshRows replaces it on
     * every call, and the adapter reads it directly.
     */
    GDArray<RowDetail> rows;
    /**
     * Counts outstanding list and detail requests. onResume adds one per list load and each detail
     * prefetch adds one. Every success or failure result subtracts one, and rows are drawn only
     * once the count is zero or below.
     */
    int pendingLoads = 0;

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(LayoutIds.activity_bill_pay_payee_details);

        accountManager = CoreServices.instance.accountDataManager.get();
        // Both managers report to onServiceResult until the listeners are removed in onDestroy.
        accountManager.addListener(this);

        payeeManager = CoreServices.instance.payeeDataManager;
        payeeManager.addListener(this);

        titleBar.setTitle(StringRes.payment_payee, false, true);

        String payeeJson = getIntent().getStringExtra("payee_fields");
        if (payeeJson != null)
        {
            // Gson turns the JSON extra back into the payee fields object.
            payeeFields = SessionManager.getInstance().getGson().fromJson(payeeJson, PayeeFields2.class);
        }

    }

    @Override
    public void onStart()
    {
        super.onStart();

        FlurryManager.startSession(this);
    }

    @Override
    public void onStop()
    {
        super.onStop();

        FlurryManager.endSession(this);
    }

    static final class RowDetail
    {
        public PaymentFields payment;

        public RowDetail(PaymentFields payment)
        {
            this.payment = payment;
        }

        public RowDetail()
        {

        }
    }

    @Override
    public void onResume()
    {
        super.onResume();

        // Loaded on each resume, before any row is bound, because getView indexes into it.
        statusLabels = getResources().getStringArray(ArrayRes.payment_status);

        ((TextView) findViewById(IdRes.txt_account_name)).setText(payeeFields.Name.toUpperCase(Locale.US));

        // The account line is shown only when a customer account number exists. Otherwise it keeps
        // the layout's own visibility.
        if (!LptUtil.isNullOrEmpty(payeeFields.CustomerAccountNumber))
        {
            findViewById(IdRes.layout_account).setVisibility(View.VISIBLE);
            ((TextView) findViewById(IdRes.txt_account_detail)).setText(payeeFields.CustomerAccountNumber);
        }

        /* Address */
        TextView addressText = ((TextView) findViewById(IdRes.txt_address));
        addressText.setVisibility(View.VISIBLE);
        addressText.setText(LptUtil.formatAddress(payeeFields.Address.AddressLine1,
                                      payeeFields.Address.AddressLine2,
                                      payeeFields.Address.City,
                                      payeeFields.Address.State,
                                      payeeFields.Address.Zip5));

        if (!LptUtil.isNullOrEmpty(payeeFields.PhoneNumber))
        {
            TextView phoneText = (TextView) findViewById(IdRes.txt_phone_number);
            phoneText.setText(LptUtil.formatPhoneNumber(payeeFields.PhoneNumber));
            phoneText.setVisibility(View.VISIBLE);

        }

        /* Delete payee button */
        findViewById(IdRes.btn_remove).setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                FlurryManager.logEvent("Bill Pay: Delete Payee");
                // Shows the confirmation dialog built by createDialog case 1.
                presentDialog(1);
            }
        });

        /* Make payment button */
        findViewById(IdRes.btn_make_payment).setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                FlurryManager.logEvent("Bill Pay: Make Payment Clicked");
                Intent intent = new Intent(BillPayPayeeDetailsActivity.this, BillPayMakePaymentActivity.class);
                // With CLEAR_TOP, if the make-payment activity is already in the task, the
                // activities above it are cleared instead of a second copy being stacked.
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                intent.putExtra("payee_id", payeeFields.PayeeID);
                startActivity(intent);
            }
        });

        // Animation for loading indicator
        rotateAnimation = new RotateAnimation(0.0f, 360.0f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        rotateAnimation.setInterpolator(new LinearInterpolator());
        rotateAnimation.setDuration(1200);
        rotateAnimation.setRepeatCount(Animation.INFINITE);
        rotateAnimation.setRepeatMode(Animation.RESTART);

        // Empty and loading views
        emptyView = findViewById(IdRes.layout_search_no_result);
        loadingView = findViewById(IdRes.layout_search_loading);

        // Adapter
        inflater = LayoutInflater.from(this);

        listView = (ListView) findViewById(IdRes.list);
        listView.setDivider(null);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener()
        {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id)
            {
                // The id equals the position, because the adapter's getItemId returns the
                // position.
                int id_int = (int) id;

                // toggle the expanded row
                if (selectedPosition != id_int)
                {
                    selectedPosition = id_int;
                }
                else
                {
                    selectedPosition = -1;
                }

                ((BaseAdapter) listView.getAdapter()).notifyDataSetChanged();

            }
        });

        // The screen starts in the loading state and stays there until refreshRows finds no
        // pending loads.
        listView.setVisibility(View.GONE);
        emptyView.setVisibility(View.GONE);
        loadingView.setVisibility(View.VISIBLE);

        // Load scheduled payments from cache and send packet to refresh after.
        scheduledPayments = loadScheduledPayments();
        pendingLoads++;
        accountManager.loadScheduledPayments(this);

        // Load payment history from cache and send packet to refresh after.
        paymentHistory = GetPaymentHistoryPacket.cache.get();
        pendingLoads++;
        accountManager.loadPaymentHistory(this);
    }

    @Override
    public void onDestroy()
    {
        super.onDestroy();

        // Unregisters so neither manager calls back into a destroyed activity.
        accountManager.removeListener(this);
        payeeManager.removeListener(this);
    }

    /**
     * rows is replaced with an empty list before the pending check. While loads are still
     * outstanding, an adapter that is already installed therefore reports no rows.
     */
    void refreshRows()
    {
        // get payment objects that match this payee.  If none, refresh the view as empty
        rows = new GDArray<RowDetail>();
        if (pendingLoads <= 0)
        {
            Iterables.forEach(scheduledPayments, new Action<PaymentFields>()
            {
                @Override
                public void perform(PaymentFields t1)
                {
                    // Keeps only scheduled payments whose PayeeID equals this payee's.
                    if (t1.PayeeID().equals(payeeFields.PayeeID))
                    {
                        rows.add(new RowDetail(t1));
                    }
                }

            });
            if (rows.size() != 0)
            {
                // Ascending date order, so the soonest scheduled payment comes first.
                Collections.sort(rows, new Comparator<RowDetail>()
                {

                    @Override
                    public int compare(RowDetail lhs, RowDetail rhs)
                    {
                        return lhs.payment.PaymentDate().compareTo(rhs.payment.PaymentDate());
                    }
                });
            }

            final GDArray<RowDetail> allHistory = new GDArray<RowDetail>();
            Iterables.forEach(paymentHistory, new Action<PaymentFields>()
            {
                @Override
                public void perform(PaymentFields t1)
                {
                    // History entries with no PayeeID are skipped before the comparison.
                    if (t1.PayeeID() != null)
                    {
                        if (t1.PayeeID().equals(payeeFields.PayeeID))
                        {
                            allHistory.add(new RowDetail(t1));
                        }

                    }
                }

            });

            if (allHistory.size() != 0)
            {
                Collections.sort(allHistory, new Comparator<RowDetail>()
                {
                    @Override
                    public int compare(RowDetail paymentDetail1, RowDetail paymentDetail2)
                    {
                        // The arguments are swapped to sort newest first, so a day-10 payment is
                        // listed before a day-3 one.
                        return paymentDetail2.payment.PaymentDate().compareTo(paymentDetail1.payment.PaymentDate());
                    }
                });

                // History is appended after the scheduled rows, so upcoming payments always sit
                // above past ones.
                rows.addAll(allHistory);
            }

            // With no matching payments, the schedule header is hidden and the empty message is
            // shown instead of the list.
            if (rows.size() == 0)
            {
                findViewById(IdRes.schedule_txt).setVisibility(View.GONE);
                loadingView.setVisibility(View.GONE);
                listView.setVisibility(View.GONE);
                emptyView.setVisibility(View.VISIBLE);
                ((TextView) emptyView.findViewById(IdRes.txt_msg)).setText(StringRes.payment_no_payment);
            }
            else
            {
                findViewById(IdRes.schedule_txt).setVisibility(View.VISIBLE);
                loadingView.setVisibility(View.GONE);
                emptyView.setVisibility(View.GONE);
                listView.setVisibility(View.VISIBLE);
                // A new adapter is installed on each rebuild that has rows.
                listView.setAdapter(new PaymentListAdapter());
            }
        }

    }

    @Override
    protected Dialog createDialog(int id)
    {
        // An id other than 1 or 2 returns null.
        Dialog dialog = null;
        switch (id)
        {
            case 1: // delete payee
                HoloDialog d = new HoloDialog(this);
                dialog = d;
                d.setMessageRes(StringRes.dialog_delete_payee);
                d.setIconRes(DrawableResources.ic_alert);
                d.setCancelable(false);
                d.setNegativeButton(StringRes.cancel, new View.OnClickListener()
                {
                    @Override
                    public void onClick(View v)
                    {
                        hideDialog();
                    }
                });
                d.setPositiveButton(StringRes.payment_delete_payee, new View.OnClickListener()
                {
                    @Override
                    public void onClick(View v)
                    {
                        // The progress dialog goes up before the request is sent. The payee
                        // manager's result handlers below take it down with hideDialog.
                        presentDialog(2);
                        payeeManager.deletePayee(BillPayPayeeDetailsActivity.this, payeeFields.PayeeID, "merchant");
                    }
                });

                break;
            case 2: // deleting
                LptProgressDialog p = new LptProgressDialog(this);
                dialog = p;
                p.setMessageRes(StringRes.deleting);
                break;

        }
        return dialog;
    }

    public void onEditPayeeClick(View v)
    {

    }

    /**
     * Returns an empty list instead of null when the cache holds no response or no
     * ScheduledPayments, so refreshRows and the prefetch loop always get a list to iterate.
     */
    static GDArray<PaymentFields> loadScheduledPayments()
    {
        PaymentScheduledResponse response = GetScheduledPaymentsPacket.cache.get();
        return response == null || response.ScheduledPayments == null ? new GDArray<PaymentFields>() : response.ScheduledPayments;
    }

    @Override
    public void onServiceResult(final int tag, final int status, final Object data)
    {
        // All handling is posted to the UI thread, since it touches views and the fields that
        // getView and refreshRows read.
        runOnUiThread(new Runnable()
        {
            @Override
            public void run()
            {
                // account manager results
                if (tag == 40)
                {
                    switch (status)
                    {
                        // Scheduled payments were  successfully updated.  Check to see which detail packets need to be sent.
                        case 26:
                            // The cache is reloaded, then a detail load is queued and counted for
                            // each scheduled payment with no cached details, covering every cached
                            // payment and not only this payee's. For example, from a count of 2,
                            // this result drops it to 1. Two uncached payments raise it to 3, so
                            // nothing is drawn until the history result and both detail results
                            // arrive.
                            scheduledPayments = loadScheduledPayments();
                            pendingLoads--;
                            Iterator<PaymentFields> iterator = scheduledPayments.iterator();
                            while (iterator.hasNext())
                            {
                                PaymentFields cursor = iterator.next();
                                if (accountManager.getCachedPaymentDetails(cursor, true) == null)
                                {
                                    pendingLoads++;
                                    accountManager.loadPaymentDetails(BillPayPayeeDetailsActivity.this, cursor, true);
                                }
                            }
                            refreshRows();
                            break;

                        // fetching scheduled payment failed.
                        case 27:
                            // A failure still lowers the count and redraws from whatever the cache
                            // holds before showing the error.
                            scheduledPayments = loadScheduledPayments();
                            pendingLoads--;
                            refreshRows();
                            LptNetworkErrorMessage.showPaymentsListError(BillPayPayeeDetailsActivity.this, (GdcResponse) data);
                            break;

                        // Payment history was successfully updated.
                        case 28:
                            paymentHistory = GetPaymentHistoryPacket.cache.get();
                            pendingLoads--;
                            refreshRows();
                            break;

                        // fetching payment history failed.
                        case 29:
                            paymentHistory = GetPaymentHistoryPacket.cache.get();
                            pendingLoads--;
                            refreshRows();
                            LptNetworkErrorMessage.showP2pPaymentListError(BillPayPayeeDetailsActivity.this, (GdcResponse) data);
                            break;

                        // Get detail packet succeeded.
                        case 36:
                            // Only the count changes here. The fetched details are read from the
                            // account manager's cache when rows are bound.
                            pendingLoads--;
                            refreshRows();
                            break;

                        // get detail packet failed.
                        case 37:
                            pendingLoads--;
                            refreshRows();
                            LptNetworkErrorMessage.showGenericError(BillPayPayeeDetailsActivity.this, (GdcResponse) data);
                            break;

                        // list content changed, redraw rows
                        case 67:
                            ((BaseAdapter) listView.getAdapter()).notifyDataSetChanged();
                            break;
                        // Same as the previous case: the visible rows are rebound without
                        // rebuilding the rows list.
                        case 68:
                            ((BaseAdapter) listView.getAdapter()).notifyDataSetChanged();
                            break;

                    }
                }
                // payee manager results
                else if (tag == 50)
                {
                    switch (status)
                    {
                        // payee deleted
                        case 11:
                            // The progress dialog is closed, the cached payee list is marked
                            // expired because it still holds the deleted payee, and this screen is
                            // closed.
                            hideDialog();
                            GetPayeeListPacket.cache.expire();
                            finish();
                            break;
                        // payee delete failed
                        case 12:
                            // On failure the progress dialog is dismissed and the error shown,
                            // while the payee screen stays open.
                            hideDialog();
                            LptNetworkErrorMessage.showDeletePayeeError(BillPayPayeeDetailsActivity.this, (GdcResponse) data);
                            break;
                    }
                }
            }
        });
    }
}
