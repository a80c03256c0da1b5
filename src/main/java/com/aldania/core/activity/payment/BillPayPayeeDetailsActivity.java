/*
 * Shows one bill-pay payee's name, account number, address and phone, and lists that payee's
 * scheduled payments and payment history as one expandable list. onResume binds the header views
 * and builds a CalendarManager; its HolidayFetchCallback starts the scheduled-payment and history
 * loads, raising pendingLoads once for each. onServiceResult lowers the count on each result and
 * calls rebuildRows, which builds the rows only when the count reaches zero. Each scheduled
 * payment without cached details raises the count again until its details arrive.
 * PaymentListAdapter draws header and payment rows, and expandedPosition picks the one row that
 * shows send date, delivery date, memo and an edit button.
 */
package com.aldania.core.activity.payment;

import android.app.Dialog;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.braze.ui.R$string;
import com.greendot.walmart.prepaid.R;
import com.aldania.core.activity.BaseActivity;
import com.aldania.core.data.Money;
import com.aldania.core.data.gdc.AddressFields2;
import com.aldania.core.data.gdc.GdcResponse;
import com.aldania.core.data.gdc.PayeeFields2;
import com.aldania.core.data.gdc.PaymentFields;
import com.aldania.core.data.gdc.PaymentScheduleFields;
import com.aldania.core.data.gdc.PaymentScheduledResponse;
import com.aldania.core.data.gdc.ScheduledPaymentDetailsResponse;
import com.aldania.core.data.gdc.enums.PaymentFrequency;
import com.aldania.core.extension.GDArray;
import com.aldania.core.extension.HoloDialog;
import com.aldania.core.framework.inf.ILptServiceListener;
import com.aldania.core.managers.AccountDataManager;
import com.aldania.core.managers.ScheduledPaymentDetailsCallback;
import com.aldania.core.managers.CalendarManager;
import com.aldania.core.managers.PayeeDataManager;
import com.aldania.core.managers.SessionManager;
import com.aldania.core.network.user.payment.packets.GetPayeeListPacket;
import com.aldania.core.network.user.payment.packets.GetPaymentHistoryPacket;
import com.aldania.core.network.user.payment.packets.GetScheduledPaymentDetailsPacket;
import com.aldania.core.network.user.payment.packets.GetScheduledPaymentsPacket;
import com.aldania.core.service.CoreServices;
import com.aldania.core.util.LptNetworkErrorMessage;
import com.aldania.core.util.LptUtil;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

public class BillPayPayeeDetailsActivity extends BaseActivity implements ILptServiceListener {
    public AccountDataManager accountDataManager;
    public PayeeDataManager payeeDataManager;
    public PayeeFields2 payee;
    /**
     * Count of outstanding loads; rebuildRows builds nothing while it is above zero.
     */
    public int pendingLoads = 0;
    public String[] statusLabels;
    public ListView listView;
    public View loadingView;
    public View noResultView;
    /**
     * Two header rows (built from PaymentFields with a row title) plus payment rows;
     * PaymentListAdapter reads this list on every call.
     */
    public GDArray<RowDetail> rows;
    public LayoutInflater inflater;

    public static final int DEFAULT_VALUE = 0;
    /**
     * Adapter position of the one expanded payment row, or -1 when no row is expanded.
     */
    public int expandedPosition = -1;
    public RotateAnimation spinnerAnimation;
    public GDArray<PaymentFields> scheduledPayments;
    public GDArray<PaymentFields> paymentHistory;
    public CalendarManager calendarManager;

    /**
     * Subtracts count and returns the new value, so two calls with 1 take a count of 2 down to 0.
     */
    public static int decreasePendingLoads(BillPayPayeeDetailsActivity activity, int count) {
        return activity.pendingLoads -= count;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_bill_pay_payee_details);

        accountDataManager = CoreServices.getInstance().getAccountDataManager();
        // Both managers report results through onServiceResult; onDestroy removes this activity
        // from both listener lists.
        accountDataManager.addListener(this);

        payeeDataManager = CoreServices.instance.payeeDataManager;
        payeeDataManager.addListener(this);

        titleBar.setTitle(R.string.payment_payee);
        // onResume reads payee.Name and payee.Address without a null check, so the activity relies
        // on this JSON extra being present.
        String value = getIntent().getStringExtra("payee_fields");
        if (value != null) {
            payee = SessionManager.instance.gson.fromJson(value, PayeeFields2.class);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Without these removals the managers would keep calling back into a destroyed activity.
        accountDataManager.listeners.remove(this);
        payeeDataManager.listeners.remove(this);
    }


    @Override
    public void onResume() {
        super.onResume();


        // Indexed by the payment's Status().getValue() in getView, so that value must lie within
        // this array's bounds.
        statusLabels = getResources().getStringArray(R.array.payment_status);

        TextView txtAccountName = (TextView) findViewById(R.id.txt_account_name);
        txtAccountName.setText(
                payee.Name.toUpperCase(Locale.US));

        if (!LptUtil.isNullOrEmpty(payee.CustomerAccountNumber)) {
            View panel = findViewById(R.id.layout_account);
            panel.setVisibility(View.VISIBLE);
            TextView txtAccountDetail = (TextView) findViewById(R.id.txt_account_detail);
            txtAccountDetail.setText(payee.CustomerAccountNumber);
        }

        TextView txtAddress = (TextView) findViewById(R.id.txt_address);
        txtAddress.setVisibility(View.VISIBLE);
        AddressFields2 address = payee.Address;
        String addr1 = address.AddressLine1;
        String addr2 = address.AddressLine2;
        String city = address.City;
        String state = address.State;
        String zip = address.Zip5;
        // Joins the non-empty parts, for example "1 Main St", city "Springfield", state "IL" and
        // zip "62701" give "1 Main St\nSpringfield, IL 62701"; the state is added only when a city
        // is present.
        StringBuilder sb = new StringBuilder();
        if (!LptUtil.isNullOrEmpty(addr1)) {
            sb.append(addr1).append("\n");
        }
        if (!LptUtil.isNullOrEmpty(addr2)) {
            sb.append(addr2).append("\n");
        }
        if (!LptUtil.isNullOrEmpty(city)) {
            sb.append(city);
            if (!LptUtil.isNullOrEmpty(state)) {
                sb.append(", ").append(state).append(" ");
            }
        }
        if (!LptUtil.isNullOrEmpty(zip)) {
            sb.append(zip);
        }
        txtAddress.setText(sb.toString());

        if (!LptUtil.isNullOrEmpty(payee.PhoneNumber)) {
            TextView txtPhoneNumber = (TextView) findViewById(R.id.txt_phone_number);
            txtPhoneNumber.setText(LptUtil.formatPhoneNumber(payee.PhoneNumber));
            txtPhoneNumber.setVisibility(View.VISIBLE);
        }

        View buttonRemove = findViewById(R.id.btn_remove);
        buttonRemove.setOnClickListener(new DeletePayeeClickListener(this));

        View buttonMakePayment = findViewById(R.id.btn_make_payment);
        buttonMakePayment.setOnClickListener(new MakePaymentClickListener(this));

        // Turns the loading icon once around its own center every 1200 ms, linearly and without
        // end, while an expanded row waits for details.
        spinnerAnimation = new RotateAnimation(
                0.0f, 360.0f,
                Animation.RELATIVE_TO_SELF, 0.5f,
                Animation.RELATIVE_TO_SELF, 0.5f
        );
        spinnerAnimation.setInterpolator(new LinearInterpolator());
        spinnerAnimation.setDuration(1200);
        spinnerAnimation.setRepeatCount(Animation.INFINITE);
        spinnerAnimation.setRepeatMode(Animation.RESTART);

        noResultView = findViewById(R.id.layout_search_no_result);
        loadingView = findViewById(R.id.layout_search_loading);

        inflater = LayoutInflater.from(this);

        listView = (ListView) findViewById(R.id.list);
        listView.setDivider(null);
        // Hides the list and shows the loading view until rebuildRows decides between the list and
        // the no-result view.
        listView.setOnItemClickListener(new PaymentItemClickListener(this));

        listView.setVisibility(View.GONE);
        noResultView.setVisibility(View.GONE);
        loadingView.setVisibility(View.VISIBLE);

        AccountDataManager dataManager = CoreServices.getInstance().getAccountDataManager();
        // The payment loads begin only when HolidayFetchCallback.onHolidaysFetched runs, and
        // delivery dates in the list and in EditPaymentClickListener are computed through this
        // manager.
        calendarManager = new CalendarManager(dataManager);
        calendarManager.holidayFetchListener = new HolidayFetchCallback(this);
    }

    @Override
    public Dialog buildDialog(int i) {
        switch (i) {
            // 1103 is the same id that DeletePayeeClickListener passes to showAlertDialog.
            case 1103:
                HoloDialog holoDialog = new HoloDialog(this);
                holoDialog.setMessageRes(R.string.dialog_delete_payee);
                holoDialog.setIconResource(R.drawable.ic_alert);
                holoDialog.setCancelable(false);
                holoDialog.setNegativeButton(R.string.cancel, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dismissAlertDialog();
                    }
                });
                // Shows a progress dialog and asks for the delete; service 50 then returns result
                // 11, which closes this screen, or result 12, which shows an error.
                holoDialog.setPositiveButton(R.string.payment_delete_payee, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        showProgressDialog(R.string.deleting);
                        payeeDataManager.deletePayee(BillPayPayeeDetailsActivity.this, payee.PayeeID, "merchant");
                    }
                });
                return holoDialog;
            default:
                return null;
        }
    }

    /**
     * One list row: either a payment, or a header whose PaymentFields carries a row title.
     */
    public static class RowDetail {
        public PaymentFields payment;

        public RowDetail() {
        }

        public RowDetail(PaymentFields payment) {
            this.payment = payment;
        }
    }

    /**
     * Reads the activity's rows, expandedPosition and statusLabels directly, and rebuildRows gives
     * the list a new adapter each time.
     */
    public class PaymentListAdapter extends BaseAdapter {
        public final BillPayPayeeDetailsActivity activity = BillPayPayeeDetailsActivity.this;

        @Override
        public int getCount() {
            return rows.size();
        }

        @Override
        public Object getItem(int i) {
            return rows.get(i);
        }

        @Override
        public long getItemId(int i) {
            return i;
        }

        @Override
        public int getViewTypeCount() {
            return 2;
        }

        @Override
        public int getItemViewType(int position) {
            // Type 1 is a header row, meaning a payment with a non-empty row title, and type 0 is
            // a payment row.
            return (!LptUtil.isEmptyArray(rows) && !TextUtils.isEmpty(rows.get(position).payment.getRowTitle())) ? 1 : 0;
        }

        @Override
        public boolean isEnabled(int position) {
            return (getItemViewType(position) == 0); // only enable clicks on detail rows
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            View view = convertView;
            int type = getItemViewType(position);
            RowDetailViewHolder detailHolder = null;
            RowTitleViewHolder titleHolder = null;
            // A recycled view already holds the holder for its own type, because getViewTypeCount
            // keeps the two layouts in separate pools.
            if (convertView == null) {
                if (type == 0) {
                    view = inflater.inflate(R.layout.item_payment_detail2_row, parent, false);
                    detailHolder = new RowDetailViewHolder();
                    detailHolder.categoryIcon = (ImageView) view.findViewById(R.id.img_category_icon);
                    detailHolder.statusText = (TextView) view.findViewById(R.id.txt_status);
                    detailHolder.dateText = (TextView) view.findViewById(R.id.txt_date);
                    detailHolder.amountText = (TextView) view.findViewById(R.id.txt_amount);
                    detailHolder.withdrawalDateText = (TextView) view.findViewById(R.id.txt_withdrawal_date);
                    detailHolder.payDateText = (TextView) view.findViewById(R.id.txt_pay_date);
                    view.findViewById(R.id.item_repeat);

                    detailHolder.repeatDetailText = (TextView) view.findViewById(R.id.txt_repeat_detail);
                    detailHolder.memoText = (TextView) view.findViewById(R.id.txt_memo);
                    detailHolder.confirmationText = (TextView) view.findViewById(R.id.txt_confirmation);
                    detailHolder.detailsLayout = view.findViewById(R.id.payment_details_layout);
                    detailHolder.editButton = view.findViewById(R.id.btn_edit);
                    detailHolder.rotateIcon = (ImageView) view.findViewById(R.id.img_rotate);
                    view.setTag(detailHolder);
                } else if (type == 1) {
                    view = inflater.inflate(R.layout.item_payment_title, parent, false);
                    titleHolder = new RowTitleViewHolder();
                    titleHolder.title = (TextView)view.findViewById(R.id.tv_title);
                    view.setTag(titleHolder);
                }
            } else {
                if (type == 0) {
                    detailHolder = (RowDetailViewHolder) view.getTag();
                } else if (type == 1) {
                    titleHolder = (RowTitleViewHolder) view.getTag();
                }
            }

            if (type == 0) {

                if (!LptUtil.isEmptyArray(rows)) {
                    final PaymentFields payment = rows.get(position).payment;
                    // cases are payment status ordinals
                    switch (payment.Status().ordinal()) {
                        case 2:
                        case 6:
                        case 7:
                            // Status ordinals 3 and 8 show the edit button, and 2, 4, 5, 6 and 7
                            // hide it; any other ordinal keeps whatever visibility the recycled
                            // view had before.
                            detailHolder.editButton.setVisibility(View.GONE);
                            break;
                        case 3:
                        case 8:
                            detailHolder.editButton.setVisibility(View.VISIBLE);
                            break;
                        case 4:
                            detailHolder.editButton.setVisibility(View.GONE);
                            break;
                        case 5:
                            detailHolder.editButton.setVisibility(View.GONE);
                            break;
                    }

                    // The button stays disabled until this payment's details are cached, because
                    // EditPaymentClickListener reads those details.
                    detailHolder.editButton.setEnabled(false);
                    detailHolder.editButton.setOnClickListener(new EditPaymentClickListener(PaymentListAdapter.this, payment));
                    if (position == expandedPosition) {
                        detailHolder.detailsLayout.setVisibility(View.VISIBLE);
                        // This lookup uses false, while the repeat lookup further down uses true
                        // for the same payment.
                        ScheduledPaymentDetailsResponse details = accountDataManager.getCachedScheduledPaymentDetails(payment, false);
                        if (details == null) {
                            // With no cached details, shows the spinner, clears both date fields
                            // and hides the memo until result 67 or 68 refreshes the list.
                            detailHolder.rotateIcon.setVisibility(View.VISIBLE);
                            detailHolder.memoText.setVisibility(View.GONE);
                            detailHolder.withdrawalDateText.setText("");
                            detailHolder.payDateText.setText("");
                            detailHolder.rotateIcon.startAnimation(spinnerAnimation);
                            AccountDataManager dataManager = accountDataManager;
                            dataManager.requestScheduledPaymentDetails(BillPayPayeeDetailsActivity.this, payment, false);
                            GetScheduledPaymentDetailsPacket packet = new GetScheduledPaymentDetailsPacket(dataManager.session, dataManager.accountId, payment, false);
                            String uri = packet.getUri();
                            // Results 67 and 68 come back through onServiceResult; 68 also
                            // collapses the row.
                            dataManager.sendPacket(BillPayPayeeDetailsActivity.this, packet, 67, 68, new ScheduledPaymentDetailsCallback(dataManager, uri));
                        } else {
                            detailHolder.rotateIcon.setVisibility(View.GONE);
                            detailHolder.memoText.setVisibility(View.VISIBLE);
                            detailHolder.editButton.setEnabled(true);
                            String memo = details.getMemo();
                            detailHolder.memoText.setText(memo);
                            // Leading days count as 0 when the payee has none, so the delivery
                            // date is computed from the send date alone.
                            int leadDays = 0;
                            if (payee != null && payee.LeadDays != null) {
                                leadDays = payee.LeadDays;
                            }
                            if (details.getPaymentSendDate() != null) {
                                String sendDate = LptUtil.formatDate(details.getPaymentSendDate(), "MM/dd/yyyy");
                                detailHolder.withdrawalDateText.setText(sendDate);
                                // The delivery date comes from the send date, the leading days and
                                // calendarManager; the withdrawal field shows the send date
                                // itself.
                                Date deliverDate = details.getPaymentDeliveryDate(calendarManager, details.getPaymentSendDate(), leadDays);
                                String delStr = LptUtil.formatDate(deliverDate, "MM/dd/yyyy");
                                detailHolder.payDateText.setText(delStr);
                            }
                        }
                    } else {
                        detailHolder.detailsLayout.setVisibility(View.GONE);
                    }

                    // Icons: ordinals 2, 6 and 7 failed, 3 and 4 scheduled, 5 completed; any other
                    // ordinal keeps the recycled view's image.
                    switch (payment.Status().ordinal()) {
                        case 2:
                        case 6:
                        case 7:
                            detailHolder.categoryIcon.setImageResource(R.drawable.ic_failed);
                            break;
                        case 3:
                        case 4:
                            detailHolder.categoryIcon.setImageResource(R.drawable.ic_scheduled);
                            break;
                        case 5:
                            detailHolder.categoryIcon.setImageResource(R.drawable.ic_completed);
                            break;
                    }

                    detailHolder.statusText.setText(statusLabels[payment.Status().getValue()]);

                    String repeatDetail = null;
                    boolean repeats = false;
                    // A repeat schedule exists only when the details fetched with the true flag
                    // are cached; otherwise the row reads as occurring once.
                    ScheduledPaymentDetailsResponse details = accountDataManager.getCachedScheduledPaymentDetails(payment, true);
                    if (details != null) {
                        PaymentScheduleFields schedule = details.getRepeatSchedule();
                        if (schedule != null) {
                            PaymentFrequency frequency = schedule.PaymentFrequency;
                            Date date = payment.PaymentDate();
                            // The weekday name and day of month are both taken in UTC, so they
                            // match the UTC calendar day of PaymentDate().
                            Calendar cal = Calendar.getInstance(TimeZone.getTimeZone("UTC"));
                            cal.setTime(date);
                            SimpleDateFormat sdf = new SimpleDateFormat("EEEE", Locale.US);
                            sdf.setTimeZone(TimeZone.getTimeZone("UTC"));
                            String dayOfWeek = sdf.format(cal.getTime());
                            int dayOfMonth = cal.get(Calendar.DAY_OF_MONTH);
                            // cases are payment frequency ordinals
                            switch (frequency.ordinal()) {
                                // Frequency ordinal 5 gives "Monthly on the " plus the day of the
                                // month and its suffix from LptUtil.getOrdinalSuffix, for example
                                // the 3rd as "3" with that suffix.
                                case 5:
                                    repeatDetail = "Monthly on the " + Integer.toString(dayOfMonth) + LptUtil.getOrdinalSuffix(dayOfMonth);
                                    break;
                                case 3:
                                    repeatDetail = "Weekly on " + dayOfWeek;
                                    break;
                                case 4:
                                    repeatDetail = "Every 2 weeks on " + dayOfWeek;
                                    break;
                                case 2:
                                    repeatDetail = "Once";
                                    break;
                            }
                            // A schedule marks the row as repeating whatever the frequency, and
                            // ordinal 2 then still reads "Once".
                            repeats = true;
                        }
                    }
                    if (!repeats) {
                        detailHolder.repeatDetailText.setText(R.string.payment_occurs_once);
                    } else {
                        detailHolder.repeatDetailText.setText(repeatDetail);
                    }

                    String payDateStr = LptUtil.formatDate(payment.PaymentDate(), "MMMM dd, yyyy");
                    detailHolder.dateText.setText(payDateStr);
                    // The amount is negated before formatting, so a payment of 25.00 is passed as
                    // -25.00 in PENDING_MODE.
                    detailHolder.amountText.setText(LptUtil.formatAmount(BillPayPayeeDetailsActivity.this, new Money(payment.Amount().negate().toString()), LptUtil.AmountDisplayType.PENDING_MODE, false));
                    detailHolder.confirmationText.setText(payment.ConfirmationNumber());
                }
            } else if (type == 1) {
                // A header row shows the row title that rebuildRows gave its PaymentFields.
                RowDetail rowDetail = rows.get(position);
                titleHolder.title.setText(rowDetail.payment.getRowTitle());
            }
            return view;
        }

        public class RowDetailViewHolder {
            public ImageView categoryIcon;
            public TextView amountText;
            public TextView dateText;
            public TextView statusText;
            public TextView withdrawalDateText;
            public TextView payDateText;
            public TextView repeatDetailText;
            public TextView memoText;
            public TextView confirmationText;
            public View detailsLayout;
            public View editButton;
            public ImageView rotateIcon;
        }

        public class RowTitleViewHolder {
            public TextView title;
        }
    }

    /**
     * Returns the cached scheduled payments, or an empty array when the cache or its list is null,
     * so callers can loop without a null check.
     */
    public GDArray<PaymentFields> getScheduledPayments() {
        PaymentScheduledResponse scheduledPayments = GetScheduledPaymentsPacket.cache.get();

        GDArray<PaymentFields> payments = new GDArray<PaymentFields>();
        if (scheduledPayments != null && (scheduledPayments.ScheduledPayments != null)) {
            payments = scheduledPayments.ScheduledPayments;
        }
        return payments;
    }

    @Override
    public void onServiceResult(int service, int result, final Object resultObject) {
        // All handling runs on the UI thread because each branch touches views or fields that the
        // adapter reads.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (service == 40) {
                    switch (result) {
                        case 26:
                            // After the scheduled list arrives, each payment without cached
                            // details raises pendingLoads and requests them, so rebuildRows waits
                            // until results 36 or 37 have lowered the count.
                            scheduledPayments = getScheduledPayments();
                            decreasePendingLoads(BillPayPayeeDetailsActivity.this, 1);
                            for (PaymentFields p : scheduledPayments) {
                                if (accountDataManager.getScheduledPaymentDetails(p) == null) {
                                    pendingLoads++;
                                    accountDataManager.requestScheduledPaymentDetails(BillPayPayeeDetailsActivity.this, p, true);
                                }
                            }
                            rebuildRows(BillPayPayeeDetailsActivity.this);
                            break;
                        case 27:
                            // Same as result 26, but no detail requests are made and a list error
                            // is shown from the response.
                            scheduledPayments = getScheduledPayments();
                            decreasePendingLoads(BillPayPayeeDetailsActivity.this, 1);
                            rebuildRows(BillPayPayeeDetailsActivity.this);
                            LptNetworkErrorMessage.showPaymentsListError(
                                    BillPayPayeeDetailsActivity.this,
                                    (GdcResponse) resultObject,
                                    140400
                            );
                            break;
                        case 28:
                            // Both history results take whatever is cached; 29 also shows an
                            // error.
                            paymentHistory = GetPaymentHistoryPacket.cache.get();
                            decreasePendingLoads(BillPayPayeeDetailsActivity.this, 1);
                            rebuildRows(BillPayPayeeDetailsActivity.this);
                            break;
                        case 29:
                            paymentHistory = GetPaymentHistoryPacket.cache.get();
                            decreasePendingLoads(BillPayPayeeDetailsActivity.this, 1);
                            rebuildRows(BillPayPayeeDetailsActivity.this);
                            LptNetworkErrorMessage.showPaymentsListError(BillPayPayeeDetailsActivity.this, (GdcResponse) resultObject, 140500);
                            break;
                        // One detail request finished; 37 also shows a toast error, and both
                        // rebuild once the count reaches zero.
                        case 36:
                            decreasePendingLoads(BillPayPayeeDetailsActivity.this, 1);
                            rebuildRows(BillPayPayeeDetailsActivity.this);
                            break;
                        case 37:
                            decreasePendingLoads(BillPayPayeeDetailsActivity.this, 1);
                            rebuildRows(BillPayPayeeDetailsActivity.this);
                            LptNetworkErrorMessage.showToastError(
                                    BillPayPayeeDetailsActivity.this,
                                    (GdcResponse) resultObject,
                                    140106
                            );
                            break;
                        case 67:
                        case 68:
                            // Result 68 collapses the expanded row; both results redraw so the row
                            // shows its details or loses its spinner.
                            if (result == 68) {
                                expandedPosition = -1;
                            }
                            ((BaseAdapter)listView.getAdapter()).notifyDataSetChanged();
                            break;
                    }
                } else if (service == 50) {
                    switch (result) {
                        case 11:
                            dismissProgressDialog();
                            // Expiring the payee-list cache makes the next payee list load again
                            // without the deleted payee, and finish then closes this screen.
                            GetPayeeListPacket.cache.expire();
                            finish();
                            break;
                        case 12:
                            dismissProgressDialog();
                            LptNetworkErrorMessage.showDeletePayeeError(BillPayPayeeDetailsActivity.this, (GdcResponse) resultObject, 140001);
                            break;
                    }
                }
            }
        });
    }

    // Rebuilds the payment list once no loads are pending.
    public static void rebuildRows(BillPayPayeeDetailsActivity activity) {
        // rows is replaced before the check, so it stays empty while loads remain outstanding.
        activity.rows = new GDArray<RowDetail>();

        if (activity.pendingLoads > 0) {
            return;
        }

        // PayeeRowCollector appends to rows each payment it receives whose PayeeID matches this
        // payee.
        R$string.q0(activity.scheduledPayments, new PayeeRowCollector(activity));
        if (activity.rows.size() != 0) {
            Collections.sort(activity.rows, new RowDetailDateAscComparator(activity));
            // Scheduled rows are sorted by date, oldest first, and their header goes at index 0.
            // For example, 2 scheduled and 3 history payments give 7 rows with headers at 0 and 3.
            activity.rows.add(0,new RowDetail(new PaymentFields(activity.getString(R.string.payment_scheduled_payments))));
        }
        GDArray<RowDetail> history = new GDArray<RowDetail>();

        // History goes into a separate array so it can be sorted newest first before its header
        // and rows are appended after the scheduled section.
        R$string.q0(activity.paymentHistory, new PayeeHistoryCollector(activity, history));
        if (history.size() != 0) {
            Collections.sort(history, new RowDetailDateDescComparator(activity));
            activity.rows.add(new RowDetail(new PaymentFields(activity.getString(R.string.payment_payment_history))));
            activity.rows.addAll(history);
        }
        // With no matching payments, shows the no-result view with its message in place of the
        // list.
        if (activity.rows.size() == 0) {
            activity.loadingView.setVisibility(View.GONE);
            activity.listView.setVisibility(View.GONE);
            activity.noResultView.setVisibility(View.VISIBLE);
            TextView message = (TextView) activity.noResultView.findViewById(R.id.txt_msg);
            message.setText(R.string.payment_no_payment);
        } else {
            activity.loadingView.setVisibility(View.GONE);
            activity.noResultView.setVisibility(View.GONE);
            activity.listView.setVisibility(View.VISIBLE);
            // A new adapter is set on each rebuild, so the list picks up the new rows.
            PaymentListAdapter adapter = activity.new PaymentListAdapter();
            activity.listView.setAdapter(adapter);
        }
    }

}
