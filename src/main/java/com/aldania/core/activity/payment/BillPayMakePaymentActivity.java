/*
 * Lets the user create a new bill payment or edit or cancel an existing scheduled one, for one
 * payee. onCreate reads the intent extras and fills the amount, date, repeat and memo fields, in
 * edit mode from the account manager's selected payment. The confirm action validates those
 * fields, then builds a ScheduledPaymentFields and either adds it or sends an update through the
 * shared AccountDataManager, registered as a listener. Replies come back through onServiceEvent,
 * which shows the result dialogs built by buildDialog. The frequency and amountPennies fields are
 * set during confirm and read later by the success dialog, so confirm must run before that dialog
 * is built.
 */
package com.aldania.core.activity.payment;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.Html;
import android.text.InputFilter;
import android.text.InputType;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.Window;

import androidx.core.content.ContextCompat;

import com.flurry.sdk.ei;
import com.greendot.walmart.prepaid.R;
import com.aldania.core.activity.BaseActivity;
import com.aldania.core.activity.utils.CalendarPickerDialog;
import com.aldania.core.data.Money;
import com.aldania.core.data.gdc.GdcResponse;
import com.aldania.core.data.gdc.PayeeFields2;
import com.aldania.core.data.gdc.PaymentFields;
import com.aldania.core.data.gdc.PaymentScheduleFields;
import com.aldania.core.data.gdc.ScheduledPaymentDetailsResponse;
import com.aldania.core.data.gdc.ScheduledPaymentFields;
import com.aldania.core.data.gdc.ScheduledPaymentResponse;
import com.aldania.core.data.gdc.enums.PayeeReferenceType;
import com.aldania.core.data.gdc.enums.PaymentFrequency;
import com.aldania.core.extension.AfterTextChangedWatcher;
import com.aldania.core.extension.ZenleRoAmountField;
import com.aldania.core.extension.ZenleRoTextInput;
import com.aldania.core.extension.HoloDialog;
import com.aldania.core.extension.ToolTipLayout;
import com.aldania.core.managers.AccountDataManager;
import com.aldania.core.managers.SessionManager;
import com.aldania.core.network.user.payment.packets.GetPayeeListPacket;
import com.aldania.core.network.user.payment.packets.GetScheduledPaymentsPacket;
import com.aldania.core.network.user.payment.packets.UpdateScheduledPaymentPacket;
import com.aldania.core.service.CoreServices;
import com.aldania.core.util.CharFilterUtil;
import com.aldania.core.util.LptNetworkErrorMessage;
import com.aldania.core.util.LptUtil;
import com.aldania.core.util.LptUtil$DismissListener;

import java.util.Calendar;
import java.util.TimeZone;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Fields set in onCreate (views, payee, editing mode) are read by the confirm handler, the service
 * callback and the dialog builder, so all of them depend on onCreate having run first.
 */
public class BillPayMakePaymentActivity extends BaseActivity
{
    /**
     * Resolved in onCreate from the payee list by ID, or else from the JSON extra; it may stay
     * null, and later code falls back to an empty name or default cutoff values when it does.
     */
    public PayeeFields2 payee;
    public AccountDataManager accountManager;
    /**
     * Loaded from a string array resource and indexed by frequencyIndex, both when the repeats
     * field is filled in onCreate and when a choice comes back in onActivityResult.
     */
    public String[] frequencyNames;
    /**
     * Icons in the same index order that toPaymentFrequency uses: 0 once, 1 weekly, 2 biweekly, 3
     * monthly.
     */
    public final Integer[] frequencyIcons = new Integer[]{
        R.drawable.ic_payment_repeat_once,
        R.drawable.ic_payment_repeat_weekly,
        R.drawable.ic_payment_repeat_biweekly,
        R.drawable.ic_payment_repeat_monthly};
    /**
     * True only when the intent carries "payment_fields"; it switches confirm from adding a
     * payment to updating one and picks the edit wording in the success message.
     */
    public boolean editing = false;
    public boolean newPayee = false;
    /**
     * Copied from the amount field at confirm time so the success dialog can show the amount that
     * was actually submitted.
     */
    public long amountPennies;
    /**
     * Written only by toPaymentFrequency during confirm, and read by the success dialog to choose
     * between the one-time and repeating message.
     */
    public PaymentFrequency frequency;
    public Calendar sendDate;
    public Calendar deliverDate;
    /**
     * Set when the service callback delivers result 30, so the success dialog can append the
     * confirmation number if one is present.
     */
    public ScheduledPaymentResponse scheduledResponse = null;
    /**
     * In edit mode this is the account manager's selectedPayment; its IDs decide which record the
     * update targets and what the cancel action removes.
     */
    public PaymentFields existingPayment;
    public ZenleRoTextInput repeatsField;
    public ZenleRoTextInput memoField;
    public ToolTipLayout memoToolTip;
    public ZenleRoTextInput sendDateField;
    public ZenleRoTextInput deliverDateField;
    /**
     * Index into frequencyNames and frequencyIcons, 0 to 3; in edit mode it is derived from the
     * stored repeat schedule.
     */
    public int frequencyIndex = 0;
    public MyMemoWatcher memoWatcher;
    public ZenleRoAmountField amountField;
    /**
     * String resource read by dialog 1902, so it must be assigned before showAlertDialog(1902) is
     * called.
     */
    public int errorMessageRes;
    /**
     * Called by the date picker with the chosen send date and its matching delivery date; sendDate
     * set here is what confirm submits as the start date.
     */
    public final CalendarPickerDialog.OnDateSetListener dateSetListener = new CalendarPickerDialog.OnDateSetListener()
    {
        @Override
        public void onDateSet(View view, Calendar sendCal, Calendar deliverCal)
        {
            sendDate = sendCal;
            deliverDate = deliverCal;
            // Any non-empty text here also marks the date as chosen for the required-field check
            // in confirm, and sendDate is set on the line just before, so confirm can read it.
            sendDateField.setText(LptUtil.formatDate(sendDate.getTime(), "MMM dd, yyyy"));
            sendDateField.setLabel(getString(R.string.send));
            deliverDateField.setText(LptUtil.formatDate(deliverDate.getTime(), "MMM dd, yyyy"));
            // The delivery field stays hidden in a new payment until a date is picked; in edit
            // mode onCreate makes it visible.
            deliverDateField.setVisibility(View.VISIBLE);
        }
    };

    /**
     * Runs the memo check after every edit, so the field's error state is always current when
     * confirm reads it.
     */
    public class MyMemoWatcher extends AfterTextChangedWatcher
    {
        @Override
        public void afterTextChanged(Editable s) { validateMemo(BillPayMakePaymentActivity.this); }
    }

    /**
     * Accepts only ASCII letters, digits, hyphens and spaces; an empty memo also passes, because
     * the pattern needs at least one character. For example "Rent-March 2" clears the error and
     * "Rent #3" sets it. The error state set here is what confirm checks to block submission
     * silently.
     */
    public static void validateMemo(BillPayMakePaymentActivity activity)
    {
        String text = activity.memoField.getText().toString();
        Pattern pattern = Pattern.compile("^[a-zA-Z0-9- ]+$");
        Matcher matcher = pattern.matcher(text);

        if(matcher.matches() || LptUtil.isNullOrEmpty(text))
        {
            activity.memoToolTip.hide();
            activity.memoField.setErrorState(false);
        }
        else
        {
            activity.memoToolTip.showErrorTip(activity.memoField, R.string.payment_unmatch_memo);
            activity.memoField.setErrorState(true);
            // Focus moves back to the memo so the tooltip stays next to the field that needs
            // fixing.
            activity.memoField.requestFocus();
        }
    }

    /**
     * Called from both the back button and the success dialog's OK button. A new payee goes back
     * to the payee list, clearing the activities above it. An existing payee goes to its details
     * screen, reusing it if it is already on top.
     */
    public final void navigateToPayeeScreen()
    {
        if(newPayee)
        {
            Intent intent = new Intent(BillPayMakePaymentActivity.this, BillPayPayeeListActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(intent);
        }
        else
        {
            Intent intent = new Intent(BillPayMakePaymentActivity.this, BillPayPayeeDetailsActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(intent);

            overridePendingTransition(R.anim.grow_animation, R.anim.hold);
        }
    }

    /**
     * Maps a repeats index to a frequency and also stores it in the frequency field as a side
     * effect, which the success dialog later relies on. Any index outside 0 to 3 gives
     * Unspecified.
     */
    public final PaymentFrequency toPaymentFrequency(int index)
    {
        if(index == 0)
        {
            frequency = PaymentFrequency.OneTime;
        }
        else if(index == 1)
        {
            frequency = PaymentFrequency.Weekly;
        }
        else if(index == 2)
        {
            frequency = PaymentFrequency.BiWeekly;
        }
        else if(index == 3)
        {
            frequency = PaymentFrequency.Monthly;
        }
        else
        {
            frequency = PaymentFrequency.Unspecified;
        }

      return frequency;
    }

    @Override
    public void onServiceEvent(final int packetType, final int result, final Object obj)
    {
        // The listener may be called off the main thread, so all view and dialog work is posted to
        // the UI thread.
        runOnUiThread(new Runnable()
        {
            @Override
            public void run()
            {
                // Only packet type 40 is handled; events of any other type are ignored here.
                if(packetType == 40)
                {
                    switch(result)
                    {
                        // Stores the reply for the confirmation number, then clears the cached
                        // scheduled payments so later lists reload before the success dialog 1901
                        // is shown.
                        case 30:
                            ei.H("billPay.state.paymentSetupSucceeded", null);
                            scheduledResponse = (ScheduledPaymentResponse)obj;
                            dismissProgressDialog();
                            accountManager.clearScheduledPayments();
                            showAlertDialog(1901);
                            break;

                        case 31:
                        {
                            dismissProgressDialog();
                            GdcResponse response = (GdcResponse)obj;
                            String message;
                            // A null response gets the timeout text and log code 140100. Otherwise
                            // the codes are tested in the order listed and the first match picks
                            // the message, with the generic add-payment text used when none match.
                            if(GdcResponse.isNullResponse(response))
                            {
                                message = getString(R.string.payment_send_timeout);
                                LptNetworkErrorMessage.logError(140100);
                            }
                            else
                            {
                                message = GdcResponse.findErrorCode(response, 30616033)
                                    ? getString(R.string.add_payment_30616033)
                                    : (GdcResponse.findErrorCode(response, 30616035)
                                    ? getString(R.string.add_payment_30616035)
                                    : (GdcResponse.findErrorCode(response, 30616001)
                                    ? getString(R.string.add_payment_30616001)
                                    : (GdcResponse.findErrorCode(response, 30616018)
                                    ? getString(R.string.add_payment_30616018)
                                    : (GdcResponse.findErrorCode(response, 30616020)
                                    ? getString(R.string.add_payment_30616020)
                                    : (GdcResponse.findErrorCode(response, 30616029)
                                    ? getString(R.string.add_payment_30616029)
                                    : (GdcResponse.findErrorCode(response, 30616044)
                                    ? getString(R.string.add_payment_30616044)
                                    : (GdcResponse.findErrorCode(response, 30616043)
                                    ? getString(R.string.add_payment_30616043)
                                    : getString(R.string.add_payment_00000000)
                                    )))))));
                            }
                            LptNetworkErrorMessage.showErrorMessage(BillPayMakePaymentActivity.this, response, message);
                            break;
                        }

                        // 32 and 33 are the success and failure codes that confirm passes to
                        // sendRequest for updates, so these two branches answer an edit.
                        case 32:
                            dismissProgressDialog();
                            accountManager.clearScheduledPayments();
                            showAlertDialog(1901);
                            break;

                        case 33:
                        {
                            dismissProgressDialog();
                            GdcResponse response = (GdcResponse)obj;
                            String message;
                            if(GdcResponse.isNullResponse(response))
                            {
                                message = getString(R.string.generic_error_msg);
                                LptNetworkErrorMessage.logError(140105);
                            }
                            else
                            {
                                // Only one specific update error code has its own text; every
                                // other failure uses the generic update message.
                                message = GdcResponse.findErrorCode(response, 30616001)
                                    ? getString(R.string.update_payment_30616001)
                                    : getString(R.string.update_payment_00000000);
                            }
                            LptNetworkErrorMessage.showErrorMessage(BillPayMakePaymentActivity.this, response, message);
                            break;
                        }

                        // After a removal the scheduled-payments packet cache is expired and the
                        // history cleared, so the screens behind this one reload fresh data when
                        // it finishes.
                        case 34:
                            dismissProgressDialog();
                            GetScheduledPaymentsPacket.cache.expire();
                            accountManager.clearPaymentHistory();
                            finish();
                            break;

                        case 35:
                        {
                            dismissProgressDialog();
                            GdcResponse response = (GdcResponse)obj;
                            String message;
                            if(GdcResponse.isNullResponse(response))
                            {
                                message = getString(R.string.payment_cancel_timeout);
                                LptNetworkErrorMessage.logError(140102);
                            }
                            else
                            {
                                message = getString(R.string.delete_payment_00000000);
                            }
                            // Unlike the add and update failures, a failed removal is reported
                            // with showErrorDialog rather than showErrorMessage.
                            LptNetworkErrorMessage.showErrorDialog(BillPayMakePaymentActivity.this, response, message);
                            break;
                        }

                        // Clears the scheduled-payment cache because the payment's state is
                        // unknown, then shows a timeout notice that the user must dismiss; the
                        // screen stays open.
                        case 56:
                        {
                            dismissProgressDialog();
                            accountManager.clearScheduledPayments();
                            HoloDialog timeoutDialog = new HoloDialog(BillPayMakePaymentActivity.this);
                            timeoutDialog.setMessage(timeoutDialog.getContext().getString(R.string.payment_send_timeout));
                            timeoutDialog.setCancelable(false);
                            timeoutDialog.setIconResource(R.drawable.ic_alert);
                            timeoutDialog.setPositiveButton(R.string.ok, new LptUtil$DismissListener(timeoutDialog));
                            timeoutDialog.show();
                            break;
                        }
                    }
                }
            }
        });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        super.onActivityResult(requestCode, resultCode, data);

        // Any result other than OK, such as a back press out of the chooser, leaves the current
        // repeat choice unchanged.
        if(resultCode != RESULT_OK)
        {
            return;
        }

        int selectedOption = (data != null)
            ? data.getIntExtra("utils_dialog_selected_option", 0) : -1;

        switch(requestCode)
        {
            // Request code 1 is the value passed along with the repeat options in the repeats
            // field's click and focus handlers.
            case 1: //Repeats
                repeatsField.setText(frequencyNames[selectedOption]);
                frequencyIndex = selectedOption;
                break;
        }
    }

    @Override
    public void onBackPressed()
    {
        // Starts the payee screen before the default back handling finishes this activity.
        navigateToPayeeScreen();
        super.onBackPressed();
    }

    /**
     * Checks run in order and stop at the first failure: no amount, then under 100 pennies, for
     * example 99 pennies is rejected with the minimum-amount text while 100 passes, then no send
     * date, then no repeat choice. A memo in error state blocks submission without any dialog.
     */
    public void onConfirmMakePaymentClick(View view)
    {
        if(amountField.getPennies() == 0)
        {
            errorMessageRes = R.string.validation_payment_amount_required;
            showAlertDialog(1902);
        }
        else if(amountField.getPennies() < 100)
        {
            errorMessageRes = R.string.add_payment_30616029;
            showAlertDialog(1902);
        }
        else if(sendDateField.getEditableText().toString().length() == 0)
        {
            errorMessageRes = R.string.validation_payment_date_required;
            showAlertDialog(1902);
        }
        else if(repeatsField.getEditableText().toString().length() == 0)
        {
            errorMessageRes = R.string.validation_payment_repeat_required;
            showAlertDialog(1902);
        }
        else
        {
            if (memoField.getErrorState()) return;
            // Stored before any request is sent, so the success dialog shows this amount even if
            // the field is changed later.
            amountPennies = amountField.getPennies();
            ScheduledPaymentFields scheduledPayment = new ScheduledPaymentFields();
            scheduledPayment.Amount = Money.fromPennies(amountPennies);
            scheduledPayment.Memo = memoField.getEditableText().toString();
            scheduledPayment.PayeeID = (payee != null) ? payee.PayeeID : "";
            scheduledPayment.Note = "";
            scheduledPayment.PayeeReferenceIDType = PayeeReferenceType.None;

            scheduledPayment.PaymentSchedule = new PaymentScheduleFields();
            // sendDate is non-null here because the send date text, checked above, is only set
            // together with it, either by the picker or by edit-mode setup.
            scheduledPayment.PaymentSchedule.StartPaymentDate = sendDate.getTime();
            // One-time payments leave IsIndefinite unset; the three repeating choices are sent
            // with no end date. An index outside 0 to 3 leaves PaymentFrequency unset.
            if(frequencyIndex == 0)
            {
                scheduledPayment.PaymentSchedule.PaymentFrequency = toPaymentFrequency(frequencyIndex);
            }
            else if(frequencyIndex >= 1 && frequencyIndex <= 3)
            {
                scheduledPayment.PaymentSchedule.PaymentFrequency = toPaymentFrequency(frequencyIndex);
                scheduledPayment.PaymentSchedule.IsIndefinite = true;
            }

            if(editing)
            {
                // A payment is updated by its recurring model ID if it repeats now, or if the
                // repeats field is enabled. The field is only enabled when the stored schedule was
                // repeating, so switching a repeating payment to once still updates the model. A
                // payment that was one-time from the start is updated by its transaction ID.
                if(frequencyIndex != 0 || repeatsField.isEnabled())
                {
                    scheduledPayment.ModelID = existingPayment.RecurringPaymentModelID();

                    // The session timeout is refreshed before each request so the session is kept
                    // alive for this call.
                    accountManager.userDataManager.refreshSessionTimeout();
                    accountManager.sendRequest(this, new UpdateScheduledPaymentPacket(accountManager.sessionInfo,
                        accountManager.accountId, existingPayment.RecurringPaymentModelID(), scheduledPayment), 32, 33);
                }
                else
                {
                    scheduledPayment.TransactionID = existingPayment.TransactionID();

                    accountManager.userDataManager.refreshSessionTimeout();
                    accountManager.sendRequest(this, new UpdateScheduledPaymentPacket(accountManager.sessionInfo,
                        accountManager.accountId, existingPayment.TransactionID(), scheduledPayment), 32, 33);
                }
            }
            else
            {
                accountManager.addScheduledPayment(this, scheduledPayment, null, false);
            }

            // The progress dialog is shown after the request is queued and is dismissed by the
            // matching branch in onServiceEvent.
            showProgressDialog(R.string.dialog_scheduling_payment);

        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);

        setContentView(R.layout.activity_bill_pay_make_payment);

        accountManager = CoreServices.getUserDataManager().getAccountDataManager();

        // Registers for the service callbacks handled in onServiceEvent; onDestroy removes this
        // listener again.
        accountManager.addListener(this);

        frequencyNames = getResources().getStringArray(R.array.payment_frequency);

        memoWatcher = new MyMemoWatcher();

        titleBar.setTitleAndRightText(R.string.payment_make_payment, R.string.confirm);

        sendDateField = (ZenleRoTextInput) findViewById(R.id.payment_send_date_edt);
        deliverDateField = (ZenleRoTextInput) findViewById(R.id.payment_deliver_date_edt);
        // TYPE_NULL keeps the soft keyboard away from the date fields, which are filled only by
        // the picker dialog.
        sendDateField.setInputType(InputType.TYPE_NULL);
        deliverDateField.setInputType(InputType.TYPE_NULL);
        sendDateField.setTextColor(ContextCompat.getColor(this, R.color.primary_color));
        deliverDateField.setTextColor(ContextCompat.getColor(this, R.color.zenlero_warning));

        // Both click and focus open the picker dialog 1101, so either a tap or keyboard focus on a
        // date field brings it up.
        deliverDateField.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                showAlertDialog(1101);
            }
        });

        deliverDateField.setOnFocusChangeListener(new View.OnFocusChangeListener()
        {
            @Override
            public void onFocusChange(View view, boolean hasFocus)
            {
                if(hasFocus)
                {
                    // The keyboard is hidden before the picker opens so it does not stay over the
                    // dialog.
                    CoreServices.instance.engineKeyFactory.hideKeyboard(BillPayMakePaymentActivity.this, view);
                    showAlertDialog(1101);
                }
            }
        });

        sendDateField.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                showAlertDialog(1101);
            }
        });

        sendDateField.setOnFocusChangeListener(new View.OnFocusChangeListener()
        {
            @Override
            public void onFocusChange(View view, boolean hasFocus)
            {
                if(hasFocus)
                {
                    CoreServices.instance.engineKeyFactory.hideKeyboard(BillPayMakePaymentActivity.this, view);
                    showAlertDialog(1101);
                }
            }
        });

        //Repeats
        repeatsField = (ZenleRoTextInput) findViewById(R.id.payment_repeats_edt);
        // The repeats field is also read-only text; its value comes back through onActivityResult
        // with request code 1.
        repeatsField.setInputType(InputType.TYPE_NULL);
        repeatsField.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                // The current sendDate and the send date's edit text are passed along with the
                // names and icons, so the choice can use the chosen start date.
                ei.l(BillPayMakePaymentActivity.this, frequencyNames,
                    frequencyIcons, 1, sendDateField.getEditText(),
                    sendDate);
            }
        });

        repeatsField.setOnFocusChangeListener(new View.OnFocusChangeListener()
        {
            @Override
            public void onFocusChange(View view, boolean hasFocus)
            {
                if(hasFocus)
                {
                    ei.l(BillPayMakePaymentActivity.this, frequencyNames,
                        frequencyIcons, 1, sendDateField.getEditText(),
                        sendDate);
                }
            }
        });

        //Memo
        memoField = (ZenleRoTextInput) findViewById(R.id.payment_memo_edt);
        // The tooltip is where validateMemo shows its error message beside the memo field.
        memoToolTip = (ToolTipLayout) findViewById(R.id.payment_memo_tool_tip);

        memoField.addTextWatcher(memoWatcher);
        // The listener removes itself, so validation runs once after the first layout, when the
        // tooltip can be placed against the laid-out field.
        memoField.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener()
        {
            @Override
            public void onGlobalLayout()
            {
                memoField.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                validateMemo(BillPayMakePaymentActivity.this);
            }
        });
        // Non-ASCII input is filtered out and length is capped at 34 characters before the pattern
        // check in validateMemo ever runs.
        memoField.setFilters(new InputFilter[]{ new CharFilterUtil.AsciiFilter(), new InputFilter.LengthFilter(34) }); // MAX: 34
        memoField.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_CAP_SENTENCES);

        amountField = (ZenleRoAmountField)findViewById(R.id.payment_amount);
        // The amount starts at zero so that a new payment fails the required-amount check until
        // the user enters a value.
        amountField.setPennies(0);
        amountField.requestFocus();

        newPayee = getIntent().getBooleanExtra("new_payee", false);

        // Only the presence of this extra is checked; the payment itself comes from the account
        // manager's selectedPayment, which must already be set.
        if(getIntent().hasExtra("payment_fields"))
        {
            titleBar.setTitleAndRightText(R.string.payment_edit_payment, R.string.done);
            View btnCancel = findViewById(R.id.btn_cancel_payment);
            btnCancel.setVisibility(View.VISIBLE);
            btnCancel.setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View v)
                {
                    showAlertDialog(1102);
                }
            });

            editing = true;
            existingPayment = accountManager.selectedPayment;
            payee = GetPayeeListPacket.getPayee(existingPayment.PayeeID());

            amountField.setPennies(existingPayment.Amount().toPennies());
            sendDateField.setText(LptUtil.formatDate(existingPayment.PaymentDate(), "MMM dd, yyyy"));
            sendDateField.setLabel(getString(R.string.send));
            deliverDateField.setVisibility(View.VISIBLE);
            // The stored date is loaded into a UTC calendar so confirm can submit it unchanged if
            // the user never opens the picker.
            sendDate = Calendar.getInstance(TimeZone.getTimeZone("UTC"));
            sendDate.setTime(existingPayment.PaymentDate());

            Bundle bundle = getIntent().getExtras();
            // The delivery text is taken as already formatted from the extra; sendDate has no
            // matching deliverDate until a date is picked.
            if(bundle != null && bundle.containsKey("payment_deliver_date"))
            {
                deliverDateField.setText(getIntent().getStringExtra("payment_deliver_date"));
            }

            frequencyIndex = 0;

            ScheduledPaymentDetailsResponse details = accountManager.getScheduledPaymentDetails(existingPayment);

            if(details != null)
            {
                PaymentScheduleFields repeatSchedule = details.getRepeatSchedule();

                if(repeatSchedule != null)
                {
                    // BiMonthly and Unspecified have no entry in the repeats list, so they show as
                    // the first option, the same as one-time payments.
                    switch(repeatSchedule.PaymentFrequency)
                    {
                        case Unspecified:
                        case BiMonthly:
                        case OneTime:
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

                // Setting the memo fires the watcher, so stored memo text is validated
                // immediately.
                memoField.setText(details.getMemo());
            }

            repeatsField.setText(frequencyNames[frequencyIndex]);

            // A one-time payment cannot be turned into a repeating one while editing, so its
            // repeats field is disabled.
            if(frequencyIndex == 0)
            {
                repeatsField.setEnabled(false);
            }
        }
        else
        {
            payee = GetPayeeListPacket.getPayee(getIntent().getStringExtra("payee_id"));
            View btnCancel = findViewById(R.id.btn_cancel_payment);
            btnCancel.setVisibility(View.GONE);
        }

        // If the payee could not be found by ID, it falls back to the JSON "payee_fields" extra,
        // decoded with the session's Gson instance.
        if(payee == null)
        {
            String payeeFields = getIntent().getStringExtra("payee_fields");

            if(payeeFields != null)
            {
                payee = SessionManager.instance.gson.fromJson(payeeFields, PayeeFields2.class);
            }
        }

            if(payee != null)
            {
                // Only payees whose IsUserCreated is explicitly false get a missing LeadDays
                // defaulted to 0; user-created payees and payees with no flag are left as they
                // are.
                if(!(payee.IsUserCreated == null || payee.IsUserCreated))
                {
                    if(payee.LeadDays == null)
                    {
                        payee.LeadDays = 0;
                    }
                }
            }

        // The title bar's right button, "confirm" or "done" in edit mode, runs the same validation
        // and submit path.
        titleBar.setRightButtonClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                onConfirmMakePaymentClick(view);
            }
        });
    }

    @Override
    public void onDestroy()
    {
        super.onDestroy();
        // Removes the listener added in onCreate so the account manager no longer calls back into
        // this destroyed activity.
        accountManager.listeners.remove(this);
    }

    @Override
    public void onResume()
    {
        super.onResume();
    }

    /**
     * Builds the dialog for each ID used with showAlertDialog: 1901 success, 1102 confirm cancel,
     * 1902 validation error, 1101 date picker, and a blank alert for any other ID.
     */
    @Override
    public Dialog buildDialog(int id)
    {
        Dialog dialog;

        switch(id)
        {
            case 1901:

                final HoloDialog holoDialog = new HoloDialog(this);

                Spanned span = null;

                // The payee may be null here, so both messages fall back to an empty name.
                String payeeName = this.payee != null ? this.payee.Name : "";

                // Uses amountPennies and the send date text as they were at confirm time, not the
                // live amount field.
                String payAmount = Money.fromPennies(this.amountPennies).toString();
                String sendDateText = sendDateField.getEditableText().toString();

                // frequency is the value set by toPaymentFrequency during confirm. One-time and
                // Unspecified get the one-time message; the repeating message includes a frequency
                // word, and Unspecified never reaches it.
                if(frequency == PaymentFrequency.OneTime || frequency == PaymentFrequency.Unspecified)
                {
                    span = Html.fromHtml(getString(R.string.payment_finish_message_bill_pay, payAmount, payeeName, sendDateText));
                }
                else
                {
                    String frequencyName = "";

                    switch(frequency) {
                        case Weekly:
                            frequencyName = "weekly";
                            break;
                        case BiWeekly:
                            frequencyName = "every 2 weeks";
                            break;
                        case BiMonthly:
                            frequencyName = "bi-monthly";
                            break;
                        case Monthly:
                            frequencyName = "monthly";
                            break;
                    }

                    // Edits use their own wording for repeating payments, chosen with the editing
                    // flag.
                    int stringResId = editing ? R.string.payment_finish_message_repeating_payment_edit
                        : R.string.payment_finish_message_repeating_payment;

                    span = Html.fromHtml(getString(stringResId, frequencyName, payAmount, payeeName, sendDateText));
                }

                // The builder copies the message so the confirmation code can be appended; the
                // builder, set below, is the message the dialog finally shows.
                SpannableStringBuilder builder = new SpannableStringBuilder(span);
                holoDialog.setMessage(span);

                // append confirmation code from the response
                if(this.scheduledResponse != null
                    && this.scheduledResponse.PaymentAddOutput != null
                    && this.scheduledResponse.PaymentAddOutput.ConfirmationNumber != null)
                {
                    // Each link of the reply is checked for null, so the code is added only after
                    // a successful add that returned a confirmation number.
                    builder.append(new SpannableString(
                        getString(R.string.payment_confirmation_code, this.scheduledResponse.PaymentAddOutput.ConfirmationNumber)));
                }

                holoDialog.setMessage(builder);

                holoDialog.setCancelable(false);
                holoDialog.setPositiveButton(R.string.ok, new View.OnClickListener()
                {
                    @Override
                    public void onClick(View v)
                    {
                        // The OK button is the only way out of this non-cancelable dialog: it
                        // clears history, returns to the payee screen, may show the rating prompt
                        // and then finishes.
                        holoDialog.cancel();
                        accountManager.clearPaymentHistory();
                        navigateToPayeeScreen();
                        showRatePromptIfNeeded();
                        finish();
                    }
                });
                holoDialog.setIconResource(R.drawable.ic_pop_success);
                holoDialog.show();

                return holoDialog;
            case 1102:
                // Only reachable from the cancel button, which is shown only in edit mode, so
                // existingPayment is set when removal starts.
                final HoloDialog cancelDialog = new HoloDialog(this);

                cancelDialog.setMessageRes(R.string.dialog_confirm_cancel_payment);
                cancelDialog.setIconResource(R.drawable.ic_alert);

                cancelDialog.setCancelable(false);

                cancelDialog.setPositiveButton(R.string.dialog_cancel_payment, new View.OnClickListener()
                {
                    @Override
                    public void onClick(View v)
                    {
                        cancelDialog.cancel();
                        showProgressDialog(R.string.dialog_removing_payment);
                        // The removal result comes back to onServiceEvent as 34 or 35, which
                        // dismiss the progress dialog shown just above.
                        accountManager.removeScheduledPayment(BillPayMakePaymentActivity.this,
                            existingPayment);
                    }
                });

                cancelDialog.setNegativeButton(R.string.nevermind, new LptUtil$DismissListener(cancelDialog));

                return cancelDialog;
            case 1902:
                final HoloDialog restrictionDialog = new HoloDialog(this);

                // The message is whatever confirm stored last in errorMessageRes.
                restrictionDialog.setMessageRes(errorMessageRes);

                restrictionDialog.setCancelable(false);
                restrictionDialog.setIconResource(R.drawable.ic_alert);
                restrictionDialog.setPositiveButton(R.string.ok, new LptUtil$DismissListener(restrictionDialog));

                return restrictionDialog;
            case 1101:
                CalendarPickerDialog datePickerDialog = new CalendarPickerDialog(BillPayMakePaymentActivity.this,
                    dateSetListener, null, false);

                // The latest selectable date is the same month and day one year ahead in UTC, for
                // example June 10 this year allows up to June 10 next year.
                Calendar maxDate = Calendar.getInstance(TimeZone.getTimeZone("UTC"));
                int maxYear = maxDate.get(Calendar.YEAR) + 1;
                int maxMonth = maxDate.get(Calendar.MONTH);
                int maxDay = maxDate.get(Calendar.DATE);
                datePickerDialog.mDatePicker.hasMaxDate = true;
                datePickerDialog.mDatePicker.maxMonth = maxMonth;
                datePickerDialog.mDatePicker.maxYear = maxYear;
                datePickerDialog.mDatePicker.maxDay = maxDay;

                // initialTime is now in epoch milliseconds, and 86400000 is the number of
                // milliseconds in a day. Without a cutoff time the cutoff defaults to 24 hours
                // from now. Without an earliest date, the earliest date defaults to today's UTC
                // midnight plus 8 hours. With no payee, the earliest date is now.
                long initialTime = System.currentTimeMillis();
                long beforeCutOffDate;
                long afterCutOffDate;

                if(payee != null)
                {
                    beforeCutOffDate = payee.CutoffTime != null ? payee.CutoffTime.getTime() : initialTime + 86400000L;
                    afterCutOffDate = payee.EarliestPaymentDate != null ? payee.EarliestPaymentDate.getTime()
                        : ((initialTime / 86400000L) * 86400000L) + 28800000L;
                }
                else
                {
                    beforeCutOffDate = initialTime + 86400000L;
                    afterCutOffDate = initialTime;
                }

                // Once the cutoff has passed, the earliest date moves to the day after the cutoff
                // while keeping its time of day. For example, a cutoff at day 10 18:00 with now at
                // 20:00 and an earliest date of day 10 08:00 gives day 11 08:00.
                if(initialTime >= beforeCutOffDate) // past cutoff, set when possible
                {
                    afterCutOffDate = ((beforeCutOffDate / 86400000L + 1) * 86400000L)
                        + (afterCutOffDate % 86400000L);
                }

                // A missing send date, or one earlier than the earliest allowed date, is replaced
                // by that date, so the picker never opens on a date that cannot be chosen.
                if(sendDate == null || sendDate.getTimeInMillis() < afterCutOffDate)
                {
                    sendDate = Calendar.getInstance(TimeZone.getTimeZone("UTC"));
                    sendDate.setTimeInMillis(afterCutOffDate);
                }

                int leadDays = 0;
                if(payee != null && payee.LeadDays != null)
                {
                    leadDays = payee.LeadDays;
                }

                // The payee's lead days, 0 when there is no payee or no value, are passed with the
                // earliest allowed date so the picker can limit what the user can pick.
                datePickerDialog.mDatePicker.initialize(accountManager, sendDate, leadDays, null,
                    afterCutOffDate, false);
                dialog = datePickerDialog;
                break;

            default:
                HoloDialog exceptionDialog = new HoloDialog(this);
                exceptionDialog.setMessageRes(R.string.blank);
                exceptionDialog.setIconResource(R.drawable.ic_alert);
                exceptionDialog.setCancelable(false);
                exceptionDialog.setPositiveButton(R.string.ok, new LptUtil$DismissListener(exceptionDialog));
                dialog = exceptionDialog;
                break;
        }
        return dialog;
    }
}
