/*
 * Screen for creating a new scheduled bill payment or editing an existing one, depending on
 * whether the launching intent carries "payment_fields". onCreate wires the amount, memo, date and
 * repeat fields, and in edit mode fills them from the account data manager's selected payment and
 * its cached details. onConfirmMakePaymentClick validates the input, builds a
 * ScheduledPaymentFields and hands it to the account data manager to add or update. Results come
 * back through onServiceResult, which shows dialogs by id through presentDialog and createDialog.
 * Several fields carry state between these steps: sendDate, frequencyIndex, frequency,
 * amountPennies, payee and paymentFields. The confirm step must set amountPennies and frequency
 * before the confirmation dialog reads them.
 */
package com.zenlero.activity.payment;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.text.InputFilter;
import android.text.InputType;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;

import com.app.resources.AnimRes;
import com.app.resources.ArrayRes;
import com.app.resources.ColorRes;
import com.app.resources.DrawableResources;
import com.app.resources.IdRes;
import com.app.resources.LayoutIds;
import com.app.resources.StringRes;
import com.zenlero.activity.BaseActivity;
import com.zenlero.activity.utils.CalendarPickerDialog;
import com.zenlero.activity.utils.FrequencySelectionUtil;
import com.zenlero.data.Money;
import com.zenlero.data.gdc.GdcResponse;
import com.zenlero.data.gdc.PayeeFields2;
import com.zenlero.data.gdc.PaymentFields;
import com.zenlero.data.gdc.PaymentScheduleFields;
import com.zenlero.data.gdc.ScheduledPaymentDetailsResponse;
import com.zenlero.data.gdc.ScheduledPaymentFields;
import com.zenlero.data.gdc.ScheduledPaymentResponse;
import com.zenlero.data.gdc.enums.PayeeReferenceType;
import com.zenlero.data.gdc.enums.PaymentFrequency;
import com.zenlero.extension.ZenleRoAmountField;
import com.zenlero.extension.ZenleRoTextInput;
import com.zenlero.extension.HoloDialog;
import com.zenlero.extension.LptCalendar;
import com.zenlero.framework.inf.ILptServiceListener;
import com.zenlero.managers.AccountDataManager;
import com.zenlero.managers.FlurryManager;
import com.zenlero.managers.PayeeDataManager;
import com.zenlero.managers.SessionManager;
import com.zenlero.managers.UserDataManager;
import com.zenlero.network.account.packets.PendingTransactionsPacket;
import com.zenlero.network.user.payment.packets.GetPayeeListPacket;
import com.zenlero.network.user.payment.packets.GetScheduledPaymentsPacket;
import com.zenlero.service.CoreServices;
import com.zenlero.util.CharFilterUtil;
import com.zenlero.util.LptNetworkErrorMessage;
import com.zenlero.util.LptUtil;

import java.util.Calendar;
import java.util.Locale;
import java.util.TimeZone;

/**
 * Registers itself as a listener on the prepaid account data manager in onCreate and unregisters
 * in onDestroy, so service results reach onServiceResult only while the activity exists.
 */
public class BillPayMakePaymentActivity extends BaseActivity implements ILptServiceListener {
    ZenleRoAmountField amountField;
    /**
     * Holds the last amount the amount listener rejected, so dialog 4 can format it into the
     * over-limit message.
     */
    long overLimitAmount;
    private ZenleRoTextInput memoField;
    /**
     * A UTC calendar set from the edited payment, from the date picker, or raised to the earliest
     * allowed date when dialog 1 is built; confirm reads it as the schedule start date.
     */
    Calendar sendDate;
    Calendar deliverDate;
    /**
     * Captured at confirm time, so dialog 5 formats the amount that was submitted rather than
     * whatever the field holds later.
     */
    private long amountPennies;
    ZenleRoTextInput sendDateField;
    ZenleRoTextInput deliverDateField;
    private ZenleRoTextInput repeatsField;
    /**
     * String resource chosen by the confirm validation just before presentDialog(3) displays it.
     */
    private int validationMessageId;
    /**
     * Index 0 to 3 into frequencyLabels and frequencyIcons, and the input to toPaymentFrequency (0
     * once, 1 weekly, 2 biweekly, 3 monthly).
     */
    private int frequencyIndex = 0;
    /**
     * Stays -1 for a new payment; in edit mode it records the index loaded from the cached
     * schedule, so confirm can tell when a recurring payment was switched to once.
     */
    private int originalFrequencyIndex = -1;
    String[] frequencyLabels;
    /**
     * The order must match the frequency label array and the index mapping in toPaymentFrequency,
     * because one index selects the label, the icon and the frequency together.
     */
    Integer[] frequencyIcons = { DrawableResources.ic_payment_repeat_once_blue,
            DrawableResources.ic_payment_repeat_weekly_blue,
            DrawableResources.ic_payment_repeat_biweekly_blue,
            DrawableResources.ic_payment_repeat_monthly_blue, };
    private PayeeFields2 payee;
    private String payeeId;
    private UserDataManager userDataManager;
    private PayeeDataManager payeeDataManager;
    AccountDataManager accountDataManager;
    PaymentFields paymentFields;
    /**
     * Written only by toPaymentFrequency during confirm, and read by dialog 5 to pick the
     * confirmation wording.
     */
    private PaymentFrequency frequency;
    /**
     * True when the intent carried "payment_fields"; it switches confirm from add to update and
     * changes the repeating confirmation text.
     */
    private boolean editing = false;
    /**
     * Chooses where navigateBack goes: the payee list when true, payee details otherwise.
     */
    private boolean newPayee = false;
    /**
     * Set only by service result 30; dialog 5 appends its confirmation number when one is present.
     */
    ScheduledPaymentResponse scheduledPaymentResponse = null;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(LayoutIds.activity_payment_make_payment);

        userDataManager = CoreServices.instance.userDataManager;
        userDataManager.lastActionTime = 0;
        payeeDataManager = CoreServices.instance.payeeDataManager;
        accountDataManager = CoreServices.instance.userDataManager.getPrepaidAccountDataManager();
        // Paired with removeListener in onDestroy; add, update and remove results arrive through
        // onServiceResult.
        accountDataManager.addListener(this);

        frequencyLabels = getResources().getStringArray(ArrayRes.payment_frequency);
        titleBar.setTitleAndRightButton(StringRes.payment_make_payment, StringRes.confirm);

        // Fields
        sendDateField = (ZenleRoTextInput) findViewById(IdRes.payment_send_date_edt);
        deliverDateField = (ZenleRoTextInput) findViewById(IdRes.payment_deliver_date_edt);

        // With TYPE_NULL no soft keyboard opens for the date fields; their text is set only in
        // code, by the edit branch or the picker listener.
        sendDateField.setInputType(InputType.TYPE_NULL);
        deliverDateField.setInputType(InputType.TYPE_NULL);

        sendDateField.setTextColor(getResources().getColor(ColorRes.primary_color));
        deliverDateField.setTextColor(getResources().getColor(ColorRes.zenlero_warning));

        // Both date fields open the same picker, dialog 1, on a click and on gaining focus, so
        // reaching a field without a tap also opens it.
        deliverDateField.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                presentDialog(1);
            }
        });

        deliverDateField.setOnFocusChangeListener(new View.OnFocusChangeListener() {

            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    presentDialog(1);
                }
            }
        });

        sendDateField.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                presentDialog(1);
            }
        });

        sendDateField.setOnFocusChangeListener(new View.OnFocusChangeListener() {

            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    presentDialog(1);
                }
            }
        });

        repeatsField = (ZenleRoTextInput) findViewById(IdRes.payment_repeats_edt);
        repeatsField.setInputType(InputType.TYPE_NULL);

        // Opens the frequency chooser with the send date field and sendDate; onActivityResult
        // applies a choice returned under request code 1 to repeatsField and frequencyIndex.
        repeatsField.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                FrequencySelectionUtil.showFrequencyDialog(BillPayMakePaymentActivity.this,
                        frequencyLabels, frequencyIcons, sendDateField.getEditText(),
                        sendDate);
            }
        });

        repeatsField.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    FrequencySelectionUtil.showFrequencyDialog(
                            BillPayMakePaymentActivity.this, frequencyLabels,
                            frequencyIcons,
                            sendDateField.getEditText(), sendDate);
                }
            }
        });

        memoField = (ZenleRoTextInput) findViewById(IdRes.payment_memo_edt);

        // Accepts only characters the ASCII filter allows, up to 34 characters.
        memoField.setFilters(new InputFilter[] {
                new CharFilterUtil.AsciiFilter(),
                new InputFilter.LengthFilter(34)
        });

        memoField.setInputType(InputType.TYPE_CLASS_TEXT
                                |
                                InputType.TYPE_TEXT_FLAG_CAP_SENTENCES);

        amountField = (ZenleRoAmountField) findViewById(IdRes.payment_amount);
        amountField.setPennies(0);
        // Rejects amounts above maxAmountPennies: with the limit of 900000, typing 900001 returns
        // false, keeps 900001 in overLimitAmount and opens dialog 4; 900000 itself is accepted.
        amountField.setOnAmountUpdatedListener(new ZenleRoAmountField.OnAmountUpdatedListener() {

            @Override
            public boolean onAmountUpdated(long pennies) {
                boolean retval = true;
                if (pennies > maxAmountPennies) {
                    retval = false;
                    overLimitAmount = pennies;
                    presentDialog(4);
                }
                return retval;
            }
        });

        // The amount field serves as its own focus listener.
        amountField.setOnFocusChangeListener(amountField);
        amountField.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                amountField.showKeypad();
                // Returning false leaves the touch unconsumed, so normal touch handling still runs
                // after the custom keypad is shown.
                return false;
            }
        });
        // Focuses the amount first, so the amount keypad is the first input offered.
        amountField.requestFocus();

        // Determine if we're launching this activity as start of a new
        // payment or editing an existing payment
        newPayee = getIntent().getBooleanExtra("new_payee", false);
        // Edit mode. The payment itself is not read from the intent: the extra only has to be
        // present, and accountDataManager.selectedPayment must already hold the payment being
        // edited.
        if (this.getIntent().hasExtra("payment_fields")) {
            // Editing an existing payment request, get payee ID from
            // payment
            titleBar.setTitleAndRightButton(StringRes.payment_edit_payment, StringRes.done);
            View cancelButton = findViewById(IdRes.btn_cancel_payment);
            cancelButton.setVisibility(View.VISIBLE);
            cancelButton.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    presentDialog(6);
                }
            });

            editing = true;
            paymentFields = accountDataManager.selectedPayment;
            // The lookup may give no payee; the JSON fallback further down then fills it in if
            // "payee_fields" was passed.
            payee = GetPayeeListPacket.getPayee(paymentFields.PayeeID());

            // Update header and populate fields during editing
            amountField.setPennies(paymentFields.Amount().toPennies());

            sendDateField.setText(LptUtil.formatDate(paymentFields.PaymentDate(),
                    "MMM dd, yyyy"));
            sendDateField.setLabel(getString(StringRes.sent_upper));
            deliverDateField.setVisibility(View.VISIBLE);
            // sendDate is rebuilt in UTC from the saved payment date, so confirming without
            // opening the picker keeps the original start date.
            sendDate = Calendar.getInstance(TimeZone.getTimeZone("UTC"));
            sendDate.setTime(paymentFields.PaymentDate());

            Bundle extras = getIntent().getExtras();
            if (extras != null) {
                // The delivery date arrives as preformatted text in the extras; deliverDate itself
                // stays unset in edit mode.
                if (extras.containsKey("payment_deliver_date")) {
                    deliverDateField.setText(getIntent().getStringExtra(
                            "payment_deliver_date"));
                }
            }

            frequencyIndex = 0;
            // If no cached details are returned, the index stays 0 (once), the memo stays empty
            // and the repeats field ends up disabled.
            ScheduledPaymentDetailsResponse response = accountDataManager
                    .getCachedPaymentDetails(paymentFields, true);
            if (response != null) {
                PaymentScheduleFields sched = response.getRepeatSchedule();
                if (sched != null) {
                    PaymentFrequency frequency = sched.PaymentFrequency;
                    // Folds the schedule frequency into a label index: Unspecified, OneTime and
                    // BiMonthly all become 0, so a BiMonthly payment opens as one-time with
                    // repeats disabled.
                    switch (frequency) {
                    case Unspecified:
                    case OneTime:
                    case BiMonthly:
                        frequencyIndex = 0;
                        break;
                    case Weekly:
                        frequencyIndex = 1;
                        break;
                    case BiWeekly:
                        frequencyIndex = 2;
                        break;
                    case Monthly:
                        frequencyIndex = 3;
                        break;
                    }
                }
                memoField.setText(response.getMemo());
            }
            // Records the loaded index before the user can change it; confirm compares against it.
            originalFrequencyIndex = frequencyIndex;
            repeatsField.setText(frequencyLabels[frequencyIndex]);

            // A payment that is already one-time cannot be given a repeat here; confirm also reads
            // the disabled state to update only this single transaction.
            if (frequencyIndex == 0) {
                repeatsField.setEnabled(false);
            }
        } else {
            // New payment: the payee comes from the "payee_id" extra, and the cancel-payment
            // button stays hidden.
            payeeId = getIntent().getStringExtra("payee_id");
            payee = GetPayeeListPacket.getPayee(payeeId);
            findViewById(IdRes.btn_cancel_payment).setVisibility(View.GONE);
        }

        if (payee == null) {
            String json = this.getIntent().getStringExtra("payee_fields");
            if (json != null) {
                // Rebuilds the payee from the Gson JSON in "payee_fields" when neither lookup
                // found one.
                payee = SessionManager.getInstance().getGson().fromJson(json, PayeeFields2.class);
            }
        }

        if (payee != null) {
            // For payees whose IsUserCreated flag is false (a null flag counts as true through the
            // default given here), a missing LeadDays becomes 0 before the date picker reads it.
            if (!LptUtil.valueOrDefault(payee.IsUserCreated, true)) {
                if (payee.LeadDays == null) {
                    payee.LeadDays = 0;
                }
            }
        }

        // The title bar's right button (Confirm, or Done when editing) runs the same validation
        // and submit path.
        titleBar.setRightButtonClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onConfirmMakePaymentClick(v);
            }
        });
    }

    @Override
    public void onStart() {
        super.onStart();
        // Starts an analytics session here and ends it in onStop, tying it to the time the screen
        // is visible.
        FlurryManager.startSession(this);
    }

    @Override
    public void onStop() {
        super.onStop();
        FlurryManager.endSession(this);
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Stops service callbacks once the activity is gone, matching the addListener call in
        // onCreate.
        accountDataManager.removeListener(this);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if ((keyCode == KeyEvent.KEYCODE_BACK)
                && (event.getRepeatCount() == 0)) {
            // The first back press closes the custom amount keypad; only when hideKeypad reports
            // true is the key consumed.
            if (amountField.hideKeypad()) {
                return true;
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onBackPressed() {
        // navigateBack starts the target screen, then super.onBackPressed finishes this one.
        navigateBack();
        super.onBackPressed();
    }

    @Override
    public final void onServiceResult(final int task, final int result, final Object obj) {
        // Results are moved onto the UI thread because each branch touches views, progress dialogs
        // or dialogs.
        runOnUiThread(new Runnable() {

            @Override
            public void run() {
                // Only results of the payment service task are handled here
                if (task == 40) {
                    switch (result) {
                    case 30:
                        // Stored before presentDialog(5), so the confirmation dialog can append
                        // this response's confirmation number.
                        scheduledPaymentResponse = (ScheduledPaymentResponse) obj;
                        hideProgressDialog();
                        // Clears the scheduled payment cache, so screens shown after the
                        // confirmation reload their schedules.
                        accountDataManager.clearScheduledPaymentCache();
                        presentDialog(5);
                        break;
                    case 31:
                        hideProgressDialog();
                        GdcResponse gdcResponse = (GdcResponse) obj;
                        LptNetworkErrorMessage.showAddPaymentError(BillPayMakePaymentActivity.this,
                                gdcResponse);
                        break;
                    // Same flow as 30 but without a response object, so scheduledPaymentResponse
                    // keeps whatever value it already had.
                    case 32:
                        hideProgressDialog();
                        accountDataManager.clearScheduledPaymentCache();
                        presentDialog(5);
                        break;
                    case 33:
                        hideProgressDialog();
                        String messageText;
                        gdcResponse = (GdcResponse) obj;
                        // Map known error codes to their update messages
                        if (gdcResponse == null) {
                            messageText = getString(StringRes.generic_error_msg);
                        } else if (gdcResponse.Response == null) {
                            messageText = getString(StringRes.generic_error_msg);
                        } else if (GdcResponse.findErrorCode(gdcResponse, 30616001)) {
                            messageText = getString(StringRes.update_payment_30616001);
                        } else if (GdcResponse.findErrorCode(gdcResponse, 30616012)) {
                            messageText = getString(StringRes.update_payment_30616012);
                        } else if (GdcResponse.findErrorCode(gdcResponse, 30616013)) {
                            messageText = getString(StringRes.update_payment_30616013);
                        } else if (GdcResponse.findErrorCode(gdcResponse, 30210003)) {
                            messageText = getString(StringRes.update_payment_30210003);
                        } else if (GdcResponse.findErrorCode(gdcResponse, 562)) {
                            messageText = getString(StringRes.update_payment_562);
                        } else if (GdcResponse.findErrorCode(gdcResponse, 563)) {
                            messageText = getString(StringRes.update_payment_563);
                        } else if (GdcResponse.findErrorCode(gdcResponse, 564)) {
                            messageText = getString(StringRes.update_payment_564);
                        } else if (GdcResponse.findErrorCode(gdcResponse, 99999999)) {
                            messageText = getString(StringRes.update_payment_99999999);
                        } else if (GdcResponse.findErrorCode(gdcResponse, 30310002)) {
                            messageText = getString(StringRes.update_payment_30310002);
                        } else if (GdcResponse.findErrorCode(gdcResponse, 30616030)) {
                            messageText = getString(StringRes.update_payment_30616030);
                        } else {
                            messageText = getString(StringRes.search_payee_00000000);
                        }
                        LptNetworkErrorMessage.showErrorMessage(BillPayMakePaymentActivity.this,
                                gdcResponse, messageText);
                        break;
                    // After removal, expires the scheduled payment and history caches and closes
                    // the screen directly, without navigateBack.
                    case 34:
                        hideProgressDialog();
                        GetScheduledPaymentsPacket.cache.expire();
                        accountDataManager.clearPaymentHistoryCache();
                        BillPayMakePaymentActivity.this.finish();
                        break;
                    case 35:
                        hideProgressDialog();
                        LptNetworkErrorMessage.showDeletePaymentError(
                                BillPayMakePaymentActivity.this, (GdcResponse) obj);
                        break;
                    // Clears the scheduled payment cache and shows a non-cancelable notice; the
                    // activity stays open.
                    case 56:
                        hideProgressDialog();
                        accountDataManager.clearScheduledPaymentCache();
                        HoloDialog holoDialog = new HoloDialog(BillPayMakePaymentActivity.this);
                        holoDialog.setMessageRes(StringRes.payment_send_timeout);
                        holoDialog.setCancelable(false);
                        holoDialog.setIconRes(DrawableResources.ic_alert);
                        holoDialog.setPositiveButton(StringRes.okay, LptUtil.dismissListener(holoDialog));
                        holoDialog.show();
                        break;
                    }
                }
            };
        });
    }

    /**
     * CLEAR_TOP brings the target back to the top of the task; the payee details path also uses
     * SINGLE_TOP and a grow transition.
     */
    final void navigateBack() {
        if (newPayee) {
            Intent bb = new Intent(this, BillPayPayeeListActivity.class);
            bb.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(bb);
        } else {
            Intent bb = new Intent(this, BillPayPayeeDetailsActivity.class);
            bb.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP
                    | Intent.FLAG_ACTIVITY_SINGLE_TOP);
            startActivity(bb);
            overridePendingTransition(AnimRes.grow_animation, AnimRes.hold);
        }
    }

    public void onConfirmMakePaymentClick(View view) {
        // Validates in order (amount, send date text, repeats text) and shows only the first
        // failing message through dialog 3.
        if (amountField.getPennies() == 0L) {
            validationMessageId = StringRes.validation_payment_amount_required;
            presentDialog(3);
        } else if (sendDateField.getEditableText().toString().length() == 0) {
            validationMessageId = StringRes.validation_payment_date_required;
            presentDialog(3);
        } else if (repeatsField.getEditableText().toString().length() == 0) {
            validationMessageId = StringRes.validation_payment_repeat_required;
            presentDialog(3);
        } else {
            // Needs a non-null payee for PayeeID. sendDate is set whenever the send date text is
            // non-empty, since only the edit branch and the picker fill that text.
            amountPennies = amountField.getPennies();
            ScheduledPaymentFields sp = new ScheduledPaymentFields();
            sp.Amount = Money.fromPennies(amountPennies);
            sp.Memo = memoField.getEditableText().toString();
            sp.PayeeID = payee.PayeeID;
            sp.Note = "";
            sp.PayeeReferenceIDType = PayeeReferenceType.None;
            sp.PaymentSchedule = new PaymentScheduleFields();
            sp.PaymentSchedule.StartPaymentDate = sendDate.getTime();

            // Example: editing a payment loaded as Monthly (original index 3) and choosing once
            // keeps Monthly, sets IsIndefinite false and NumberOfPayments 1, then goes through the
            // model update below.
            if (frequencyIndex == 0) {
                // One-time...
                if (editing && originalFrequencyIndex != 0) {
                    // ...but originally it was recurring: keep the original
                    // frequency and limit it to a single payment
                    sp.PaymentSchedule.PaymentFrequency = toPaymentFrequency(originalFrequencyIndex);
                    sp.PaymentSchedule.IsIndefinite = false;
                    sp.PaymentSchedule.NumberOfPayments = 1;
                } else {
                    // If NOT editing OR it is editing and it was
                    // ALREADY one-time, just set the one-time freq
                    sp.PaymentSchedule.PaymentFrequency = toPaymentFrequency(frequencyIndex);
                    sp.PaymentSchedule.IsIndefinite = false;
                }
            } else if (frequencyIndex > 0 && frequencyIndex <= 3) {
                // Monthly, Weekly, or Biweekly payments
                sp.PaymentSchedule.PaymentFrequency = toPaymentFrequency(frequencyIndex);
                sp.PaymentSchedule.IsIndefinite = true;
            }

            // Example: a payment loaded as one-time has repeats disabled and index 0, so it is
            // updated by TransactionID; any other edit goes through RecurringPaymentModelID.
            if (editing) {
                // If the payment was already one-time (repeats disabled),
                // edit only this transaction; otherwise edit the recurring
                // payment model.
                if (frequencyIndex == 0 && !repeatsField.isEnabled()) {
                    // Modify single payment
                    sp.TransactionID = paymentFields.TransactionID();
                    accountDataManager.updateScheduledPayment(this,
                            paymentFields.TransactionID(), sp);
                } else {
                    // Modify recurring payment
                    sp.ModelID = paymentFields.RecurringPaymentModelID();
                    accountDataManager.updateScheduledPayment(this,
                            paymentFields.RecurringPaymentModelID(), sp);
                }
            } else {
                accountDataManager.addScheduledPayment(this, sp, null,
                        false);
            }
            // The progress dialog opened here is hidden by each handled result branch in
            // onServiceResult.
            showProgressDialog(StringRes.dialog_scheduling_payment);
        }
    }

    // ----- Dialog handling -----
    public void onSetDateClick(View v) {
        presentDialog(1);
    }

    /**
     * Stores both picked calendars and formats them as "MMM dd, yyyy"; it also reveals the
     * delivery field, which new payments don't show until a date is picked.
     */
    private CalendarPickerDialog.OnDateSetListener dateSetListener = new CalendarPickerDialog.OnDateSetListener() {
        @Override
        public void onDatesSelected(Calendar send, Calendar deliver) {
            sendDate = send;
            deliverDate = deliver;

            sendDateField.setText(LptUtil.formatDate(sendDate.getTime(), "MMM dd, yyyy"));
            sendDateField.setLabel(getString(StringRes.sent_upper));

            deliverDateField.setText(LptUtil.formatDate(deliverDate.getTime(),
                    "MMM dd, yyyy"));

            deliverDateField.setVisibility(View.VISIBLE);
        }
    };
    /**
     * The upper bound for the amount listener: 900000 formats as "9000.00" under the same split
     * used in dialog 5.
     */
    static int maxAmountPennies = 900000;
    @Override
    protected final Dialog createDialog(int id) {
        HoloDialog dialog = null;
        int defaultText = StringRes.blank;

        switch (id) {
        case 1: // send date picker

            CalendarPickerDialog calendarDialog = new CalendarPickerDialog(this,
                    dateSetListener, null, false);

            {
                // Enforce a calendar maximum of today + 1 year
                Calendar c = Calendar.getInstance(TimeZone.getTimeZone("UTC"));
                // The maximum date is the same month and day one year ahead, read from the current
                // UTC date.
                int maxYear = c.get(Calendar.YEAR) + 1;
                int maxMonth = c.get(Calendar.MONTH);
                int maxDay = c.get(Calendar.DAY_OF_MONTH);
                LptCalendar calendar = calendarDialog.calendar;
                calendar.maxDateEnabled = true;
                calendar.maxMonth = maxMonth;
                calendar.maxYear = maxYear;
                calendar.maxDay = maxDay;
            }

            {
                // Earliest selectable send date, moved to the day after the
                // cutoff once the payee's cutoff time has passed
                long TWENTY_FOUR_HOURS = 86400000L;
                long EIGHT_HOURS = 28800000L;
                long now = System.currentTimeMillis();
                long earliest = now;
                long cutoff;

                // With no payee, the cutoff is 24 hours ahead, so it has never passed and earliest
                // stays at the current time.
                if (payee == null) {
                    cutoff = earliest + TWENTY_FOUR_HOURS;
                } else {
                    if (payee.CutoffTime != null) {
                        cutoff = payee.CutoffTime.getTime();
                    } else {
                        // Computed while earliest still equals now, so a payee without a cutoff
                        // time never triggers the next-day shift.
                        cutoff = earliest + TWENTY_FOUR_HOURS;
                    }
                    if (payee.EarliestPaymentDate != null) {
                        earliest = payee.EarliestPaymentDate.getTime();
                    } else {
                        // Truncates to 00:00 UTC of the current day and adds eight hours.
                        earliest = (now / TWENTY_FOUR_HOURS)
                                * TWENTY_FOUR_HOURS + EIGHT_HOURS;
                    }
                }
                // Once the cutoff has passed, earliest moves to the day after the cutoff's UTC day
                // and keeps earliest's own time of day through the remainder.
                if (now >= cutoff) {
                    earliest = ((cutoff / TWENTY_FOUR_HOURS) + 1)
                            * TWENTY_FOUR_HOURS + (earliest % TWENTY_FOUR_HOURS);
                }
                // An unset send date, or one before the earliest allowed, is replaced with a UTC
                // calendar at earliest, so the picker never opens on a disallowed day.
                if (sendDate == null
                        || sendDate.getTimeInMillis() < earliest) {
                    sendDate = Calendar.getInstance(TimeZone.getTimeZone("UTC"));
                    sendDate.setTimeInMillis(earliest);
                }
                calendarDialog.populate(accountDataManager, sendDate,
                        payee != null ? payee.LeadDays : 0, null, earliest, false);
            }

            return calendarDialog;

        // Falls through into default, which builds a plain alert with this message; default itself
        // uses the blank string.
        case 2: // empty amount
            defaultText = StringRes.dialog_empty_amount;
        default:
            // defaultText handled above
            dialog = new HoloDialog(this);
            dialog.setMessageRes(defaultText);
            dialog.setIconRes(DrawableResources.ic_alert);
            dialog.setCancelable(false);
            dialog.setPositiveButton(StringRes.okay, LptUtil.dismissListener(dialog));
            break;
        case 3: // validation message
            dialog = new HoloDialog(this);
            // Shows whichever validation message confirm stored just before presentDialog(3).
            dialog.setMessageRes(validationMessageId);
            dialog.setCancelable(false);
            dialog.setIconRes(DrawableResources.ic_alert);
            dialog.setPositiveButton(StringRes.okay, LptUtil.dismissListener(dialog));
            break;

        case 4: // amount over limit
            dialog = new HoloDialog(this);
            // Formats the rejected amount stored by the amount listener.
            dialog.setMessage(ZenleRoAmountField.formatLimitMessage(overLimitAmount));
            dialog.setCancelable(false);
            dialog.setIconRes(DrawableResources.ic_alert);
            dialog.setPositiveButton(StringRes.okay, LptUtil.dismissListener(dialog));
            break;

        case 5: // payment scheduled confirmation
            dialog = new HoloDialog(this);

            // Splits pennies into dollars and cents: 12345 gives "123.45", and 5 gives "0.05".
            String amountText = String.format(Locale.US, "%d.%02d", amountPennies / 100L,
                    amountPennies % 100L);
            String sendDateText = sendDateField.getEditableText().toString();
            Spanned html;
            // frequency is the value set by the last toPaymentFrequency call in confirm; one-time
            // and unspecified use the bill pay message without a frequency phrase.
            if (frequency == PaymentFrequency.OneTime ||
                    frequency == PaymentFrequency.Unspecified) {
                html = Html.fromHtml(getString(StringRes.payment_finish_message_bill_pay,
                        amountText, payee.Name, sendDateText));
            } else {
                String frequencyText = "";
                switch (frequency) {
                case Unspecified:
                case OneTime:
                    break;
                case BiMonthly:
                    frequencyText = "bi-monthly";
                    break;
                case Weekly:
                    frequencyText = "weekly";
                    break;
                case BiWeekly:
                    frequencyText = "every 2 weeks";
                    break;
                case Monthly:
                    frequencyText = "monthly";
                    break;
                }

                int stringId;
                // The edit variant of the repeating message is used when an existing payment was
                // updated.
                stringId = StringRes.payment_finish_message_repeating_payment;
                if (editing) {
                    stringId = StringRes.payment_finish_message_repeating_payment_edit;
                }

                html = Html.fromHtml(getString(stringId,
                        frequencyText, amountText, payee.Name, sendDateText));
            }
            // sb starts as a copy of the message, so the confirmation code can be appended; the
            // later setMessage(sb) replaces the first setMessage(html).
            SpannableStringBuilder sb = new SpannableStringBuilder(html);
            dialog.setMessage(html);
            if (scheduledPaymentResponse != null
                    && scheduledPaymentResponse.PaymentAddOutput != null
                    && scheduledPaymentResponse.PaymentAddOutput.ConfirmationNumber != null) {
                SpannableString replacement = new SpannableString(getString(StringRes.payment_confirmation_code,
                        scheduledPaymentResponse.PaymentAddOutput.ConfirmationNumber));
                sb.append(replacement);
            }
            dialog.setMessage(sb);
            dialog.setCancelable(false);

            final HoloDialog confirmationDialog = dialog;
            // OK clears the history cache, returns to the payee screen and finishes this activity.
            dialog.setPositiveButton(StringRes.okay, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    confirmationDialog.cancel();
                    accountDataManager.clearPaymentHistoryCache();
                    navigateBack();
                    BillPayMakePaymentActivity.this.finish();
                }
            });
            dialog.setIconRes(DrawableResources.ic_pop_success);
            dialog.show();
            break;

        case 6: // confirm payment cancellation
            dialog = new HoloDialog(this);
            dialog.setMessageRes(StringRes.dialog_confirm_cancel_payment);
            dialog.setIconRes(DrawableResources.ic_alert);
            dialog.setCancelable(false);

            final HoloDialog dialogRef = dialog;
            // Resets the transaction list and expires the pending transaction cache before
            // requesting removal; the outcome arrives as result 34 or 35.
            dialog.setPositiveButton(StringRes.dialog_cancel_payment, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialogRef.cancel();
                    showProgressDialog(StringRes.dialog_removing_payment);
                    accountDataManager.resetTransactions();
                    PendingTransactionsPacket.cache.expire();
                    accountDataManager.removeScheduledPayment(BillPayMakePaymentActivity.this,
                            paymentFields);
                }
            });
            dialog.setNegativeButton(StringRes.nevermind, LptUtil.dismissListener(dialog));
            break;
        }

        return dialog;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Only RESULT_OK is handled. The selected index comes from "utils_dialog_selected_option",
        // with 0 as the default.
        if (resultCode == Activity.RESULT_OK) {
            int selectedIndex = -1;
            if (data != null) {
                selectedIndex = data.getIntExtra(
                        "utils_dialog_selected_option", 0);
            }

            switch (requestCode) {
            case 1: // repeats selection
                // Updates the label and frequencyIndex together, so confirm submits the frequency
                // that is shown.
                repeatsField.setText(frequencyLabels[selectedIndex]);
                frequencyIndex = selectedIndex;
                break;
            }
        }
    }

    /**
     * Besides returning the frequency, this also stores it in the frequency field that dialog 5
     * reads. Indexes outside 0 to 3 map to Unspecified.
     */
    private PaymentFrequency toPaymentFrequency(int index) {
        if (index == 0) {
            frequency = PaymentFrequency.OneTime;
        } else if (index == 1) {
            frequency = PaymentFrequency.Weekly;
        } else if (index == 2) {
            frequency = PaymentFrequency.BiWeekly;
        } else if (index == 3) {
            frequency = PaymentFrequency.Monthly;
        } else {
            frequency = PaymentFrequency.Unspecified;
        }
        return frequency;
    }
}
