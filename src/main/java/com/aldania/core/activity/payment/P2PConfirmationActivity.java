/*
 * Shows a peer-to-peer payment for confirmation and sends it as a one-time scheduled payment
 * through the account data manager. The payee names, contact, memo and amount in pennies come from
 * intent extras. Results come back through onServiceEvent, which maps success and error events to
 * dialog ids built in buildDialog. When the send fails with error 30616045, the flow runs in
 * order: VerifyPasswordActivity (request 1), then a phone code request, then
 * P2PHighRiskVerifyPhoneCodeActivity (request 2). That last screen leaves its code in
 * userDataManager.pendingMessage, and sendPayment(true) resends with it. Listener registrations
 * made in onCreate are removed in onDestroy.
 */
package com.aldania.core.activity.payment;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;

import com.flurry.sdk.ei;
import com.greendot.walmart.prepaid.R;
import com.aldania.core.activity.BaseActivity;
import com.aldania.core.activity.login.LogoutUserActivity;
import com.aldania.core.activity.settings.VerifyPasswordActivity;
import com.aldania.core.data.Money;
import com.aldania.core.data.gdc.GdcResponse;
import com.aldania.core.data.gdc.PaymentScheduleFields;
import com.aldania.core.data.gdc.ScheduledPaymentFields;
import com.aldania.core.data.gdc.ScheduledPaymentResponse;
import com.aldania.core.data.gdc.SendPhoneCodeRequest;
import com.aldania.core.data.gdc.enums.PayeeReferenceType;
import com.aldania.core.data.gdc.enums.PaymentFrequency;
import com.aldania.core.extension.HoloDialog;
import com.aldania.core.extension.LptButton;
import com.aldania.core.extension.LptProgressDialog;
import com.aldania.core.extension.LptTextView;
import com.aldania.core.managers.AccountDataManager;
import com.aldania.core.managers.PayeeDataManager;
import com.aldania.core.managers.UserDataManager;
import com.aldania.core.network.user.payment.packets.SendPaymentPhoneCodePacket;
import com.aldania.core.service.CoreServices;
import com.aldania.core.util.LptNetworkErrorMessage;
import com.aldania.core.util.LptUtil;
import com.aldania.core.util.LptUtilDialogClickListener;

import java.util.Calendar;

public class P2PConfirmationActivity extends BaseActivity {
    /**
     * Fallback for the "USPenny" extra: a missing amount reads as 0 pennies, which is then shown
     * and sent as is.
     */
    public static final int DEFAULT_VALUE = 0;

    /**
     * Amount in pennies (1250 is 12.50), read once in onCreate. The same value fills the amount
     * row and the button label, and becomes Money.fromPennies in sendPayment.
     */
    public long amountPennies;
    /**
     * Contact exactly as passed in the intent. The success dialog falls back to it when no first
     * name was passed, while contactMethodText may hold a phone-formatted copy instead.
     */
    public String payeeContact;
    public UserDataManager userDataManager;
    public AccountDataManager accountDataManager;
    public PayeeDataManager payeeDataManager;
    /**
     * Memo from the intent; it may be null and is sent unchanged as ScheduledPaymentFields.Memo.
     */
    public String memo = null;
    /**
     * Its displayed text, not payeeContact, is what sendPayment reads back as the payee reference,
     * so phone formatting applied here has to be undone there.
     */
    public TextView contactMethodText = null;
    public ImageView contactMethodIcon = null;

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        // Remove title bar
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        // The layout is set after requestWindowFeature because Android requires window features to
        // be requested before content is added.
        setContentView(R.layout.activity_p2p_confirmation);

        userDataManager = CoreServices.getUserDataManager();
        accountDataManager = userDataManager.getPrepaidAccountDataManager();
        // Both registrations are removed in onDestroy, so the managers stop holding this activity
        // once it is destroyed.
        accountDataManager.addListener(this);
        payeeDataManager = CoreServices.instance.payeeDataManager;
        payeeDataManager.addListener(this);

        memo = getIntent().getStringExtra("payee_memo");
        amountPennies = getIntent().getLongExtra("USPenny", DEFAULT_VALUE);
        titleBar.setTitle(R.string.payment_send_money);

        ((LptTextView)findViewById(R.id.txt_name)).setVisibility(View.GONE);
        contactMethodText = (TextView)findViewById(R.id.txt_contact_method);
        contactMethodIcon = (ImageView)findViewById(R.id.img_contact_method_icon);

        // Each detail row is an included layout with its own txt_row_title and txt_row_subtitle,
        // so those ids are looked up inside v rather than on the activity.
        View v = findViewById(R.id.layout_payment_details_name);
        ((LptTextView)v.findViewById(R.id.txt_row_title)).setText(R.string.registration_label_first_name);
        ((TextView)v.findViewById(R.id.txt_row_subtitle)).setText(getIntent().getStringExtra("payee_name"));

        v = findViewById(R.id.layout_payment_details_last_name);
        ((LptTextView)v.findViewById(R.id.txt_row_title)).setText(R.string.registration_label_last_name);
        ((TextView)v.findViewById(R.id.txt_row_subtitle)).setText(getIntent().getStringExtra("payee_last_name"));

        v = findViewById(R.id.layout_payment_details_amount);
        ((LptTextView)v.findViewById(R.id.txt_row_title)).setText(R.string.amount_field_caps);
        ((TextView)v.findViewById(R.id.txt_row_subtitle)).setText(LptUtil.formatPennies(amountPennies));

        v = findViewById(R.id.layout_payment_details_memo);
        ((LptTextView)v.findViewById(R.id.txt_row_title)).setText(R.string.memo_field_caps);
        ((TextView)v.findViewById(R.id.txt_row_subtitle)).setText(memo);

        // -1 when absent; it is used only by LptUtil.setPayeeImage.
        long payeeId = getIntent().getLongExtra("payee_id", -1L);
        payeeContact = getIntent().getStringExtra("payee_contact");
        // Any type other than 2 or 3, including the default 0 when the extra is missing, hides the
        // icon and leaves the contact unformatted.
        int payeeContactType = getIntent().getIntExtra("payee_contact_method", 0);
        contactMethodText.setText(payeeContact);
        // 2 = e-mail, 3 = phone
        switch (payeeContactType) {
            case 2:
                LptUtil.setPayeeImage(contactMethodIcon, payeeId, R.drawable.ic_email);
                break;
            case 3:
                LptUtil.setPayeeImage(contactMethodIcon, payeeId, R.drawable.ic_phone);
                // Only phones are reformatted for display; sendPayment passes the text through
                // unformatPhone before sending.
                contactMethodText.setText(LptUtil.formatPhone(payeeContact));
                break;
            default:
                contactMethodIcon.setVisibility(View.GONE);
                break;
        }
        ((LptButton)findViewById(R.id.btn_send_p2p_payment)).setText(getResources().getString(R.string.payment_p2p_send_payment, LptUtil.formatPennies(amountPennies)));
    }

    @Override
    public void onDestroy()
    {
        super.onDestroy();

        // Removes the registrations made in onCreate directly from the managers' listener lists.
        accountDataManager.listeners.remove(this);
        payeeDataManager.listeners.remove(this);
    }

    public void onResume() {
        super.onResume();
    }

    /**
     * Maps dialog ids to dialogs: 2301 is the sending progress dialog and 1901 the success
     * message. 2302 returns to PaymentMainActivity, 2303 offers another code entry, and 2304, 2305
     * and 2308 are one-button messages. Any other id returns null.
     */
    @Override
    public Dialog buildDialog(int id) {
        Dialog d;
        switch (id) {
            case 2301:
                // Clears any current progress dialog before building a new one.
                dismissProgressDialog();
                LptProgressDialog progressDialog = new LptProgressDialog(this);
                TextView messageView = progressDialog.messageView;
                // When messageView is not yet available, the message id is stored in
                // pendingMessageRes instead of being set directly.
                if (messageView != null) {
                    messageView.setText(R.string.sending);
                } else {
                    progressDialog.pendingMessageRes = R.string.sending;
                }
                // Not cancelable, so the back key cannot close it while the send is pending.
                progressDialog.setCancelable(false);
                // The timeout is 80000 ms, i.e. 80 seconds. The listener carries the
                // payment_send_timeout message id used by onProgressTimeout.
                progressDialog.timeoutListener = new P2PSendTimeoutListener(this, R.string.payment_send_timeout);
                progressDialog.timeoutMillis = 80000L;
                progressDialog.show();
                d = progressDialog;
                break;
            case 2302:
                // Finishes this screen and starts PaymentMainActivity with
                // FLAG_ACTIVITY_CLEAR_TOP, which removes the activities above an existing
                // PaymentMainActivity in the task.
                d = HoloDialog.createWithListener(this, getString(R.string.payment_finish_failed_sent), new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dismissAlertDialog();
                        finish();
                        Intent intent = new Intent(P2PConfirmationActivity.this, PaymentMainActivity.class);
                        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        startActivity(intent);
                    }
                });
                // Not cancelable, so the button's navigation is the only way out.
                d.setCancelable(false);
                break;
            case 2308:
                // 2308, 2304 and 2305 each show the string named after the error code that
                // selected them. The button only closes the dialog, leaving the user on this
                // screen to try again.
                d = HoloDialog.createWithListener(this, getString(R.string.add_payment_30616005), new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dismissAlertDialog();
                    }
                });
                break;
            case 2304:
                d = HoloDialog.createWithListener(this, getString(R.string.add_payment_30016001), new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dismissAlertDialog();
                    }
                });
                break;
            case 2305:
                d = HoloDialog.createWithListener(this, getString(R.string.add_payment_30310002), new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dismissAlertDialog();
                    }
                });
                break;
            case 2303: {
                // Confirm reopens P2PHighRiskVerifyPhoneCodeActivity for the primary phone, and
                // cancel finishes this screen.
                final HoloDialog dialog = new HoloDialog(this);
                dialog.setIconResource(R.drawable.ic_alert);
                dialog.setMessageRes(R.string.settings_code_input_error);
                dialog.setPositiveButton(R.string.confirm, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();
                        startPhoneCodeVerification(P2PConfirmationActivity.this, userDataManager.primaryPhone);
                    }
                });
                dialog.setNegativeButton(R.string.cancel, new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        dialog.dismiss();
                        finish();
                    }
                });
                d = dialog;
                break;
            }
            case 1901: {
                HoloDialog dialog = new HoloDialog(this);
                // The resource string is parsed as HTML. It names the payee with payeeContact when
                // payee_name is null or empty; otherwise it joins first and last name with one
                // space, e.g. "A" and "B" give "A B".
                dialog.setMessage(Html.fromHtml(getString(R.string.payment_finish_message_p2p, LptUtil.formatPennies(amountPennies),
                        LptUtil.isNullOrEmpty(getIntent().getStringExtra("payee_name")) ? payeeContact
                                : getIntent().getStringExtra("payee_name") + " " + getIntent().getStringExtra("payee_last_name"))));
                dialog.setIconResource(R.drawable.ic_pop_success);
                dialog.setCancelable(false);
                dialog.setPositiveButton(R.string.ok, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dismissAlertDialog();
                        // Navigates back to the payment main screen with a clear-top intent, runs
                        // the rate prompt, then finishes this activity.
                        startActivity(createClearTopIntent(PaymentMainActivity.class));
                        showRatePromptIfNeeded();
                        finish();
                    }
                });
                d = dialog;
                break;
            }
            default:
                d = null;
        }
        return d;
    }

    /**
     * Called by the sending progress dialog when it times out, with the message its timeout
     * listener holds. The payment may still go through, so the button leads back to the payment
     * main screen as after a send whose result is unknown.
     */
    public static void onProgressTimeout(final P2PConfirmationActivity activity, int messageId) {
        final HoloDialog dialog = new HoloDialog(activity);
        dialog.setMessage(activity.getString(messageId));
        dialog.setPositiveButton(R.string.ok, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                activity.finish();
                Intent intent = new Intent(activity, PaymentMainActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                activity.startActivity(intent);
            }
        });
        dialog.setCancelable(false);
        HoloDialog.showIfActive(activity, dialog);
    }

    @Override
    public void onServiceEvent(final int service, final int event, final Object data) {
        // Every branch touches dialogs or starts activities, which Android allows only on the main
        // thread, so the handling is posted there.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                switch (service) {
                    // phone code request events
                    case 50:
                        // Results of the phone code request sent from onActivityResult with event
                        // numbers 13 and 14. 14 dismisses progress and shows the send-code error,
                        // passing 140300, while 13 opens code entry for the primary phone.
                        switch (event) {
                            case 14:
                                dismissProgressDialog();
                                LptNetworkErrorMessage.showSendPhoneCodeError(P2PConfirmationActivity.this, (GdcResponse) data, 140300);
                                break;
                            case 13:
                                dismissProgressDialog();
                                startPhoneCodeVerification(P2PConfirmationActivity.this, userDataManager.primaryPhone);
                                break;
                        }
                        break;
                    // scheduled payment events
                    case 40:
                        switch (event) {
                            // Send failed. Codes are checked in this order and the first match
                            // wins, so a response carrying both 30616046 and 30616005 shows dialog
                            // 2303.
                            case 31:
                                dismissAlertDialog();
                                GdcResponse gdcResponse = (GdcResponse) data;
                                if (GdcResponse.findErrorCode(gdcResponse, 30616047)) {
                                    LptNetworkErrorMessage.showToast(P2PConfirmationActivity.this, getResources().getString(R.string.settings_code_input_failure_limit));
                                    // 30616047 shows a toast and starts LogoutUserActivity; this
                                    // screen is not finished here.
                                    Intent intent= new Intent(P2PConfirmationActivity.this, LogoutUserActivity.class);
                                    startActivity(intent);
                                } else if (GdcResponse.findErrorCode(gdcResponse, 30616046)) {
                                    showAlertDialog(2303);
                                } else if (GdcResponse.findErrorCode(gdcResponse, 30616045)) {
                                    // 30616045 starts the verification chain with
                                    // VerifyPasswordActivity as request 1; its RESULT_OK is
                                    // handled in onActivityResult.
                                    Intent intent = new Intent(P2PConfirmationActivity.this, VerifyPasswordActivity.class);
                                    intent.putExtra("code_msg", getString(R.string.settings_general_password_msg));
                                    intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                    startActivityForResult(intent, 1);
                                } else if (GdcResponse.findErrorCode(gdcResponse, 30616005)) {
                                    showAlertDialog(2308);
                                } else if (GdcResponse.findErrorCode(gdcResponse, 30616042)) {
                                    showAlertDialog(2302);
                                } else if (GdcResponse.findErrorCode(gdcResponse, 30016001)) {
                                    showAlertDialog(2304);
                                } else if (GdcResponse.findErrorCode(gdcResponse, 30310002)) {
                                    showAlertDialog(2305);
                                } else {
                                    String message;
                                    // When isNullResponse holds, the timeout text is shown and
                                    // 140101 is logged. Otherwise the nested choice below picks
                                    // the text: a response carrying only 30616029 gets
                                    // add_payment_p2p_30616029, and one with none of the listed
                                    // codes gets add_payment_00000000.
                                    if (GdcResponse.isNullResponse(gdcResponse)) {
                                        message = getString(R.string.payment_send_timeout);
                                        LptNetworkErrorMessage.logErrorCode(140101);
                                    } else {
                                        message = getString(GdcResponse.findErrorCode(gdcResponse, 30616033) ?
                                                R.string.add_payment_30616033 :
                                                (GdcResponse.findErrorCode(gdcResponse, 30616035) ?
                                                        R.string.add_payment_30616035 :
                                                        (GdcResponse.findErrorCode(gdcResponse, 30616018) ?
                                                                R.string.add_payment_30616018 :
                                                                (GdcResponse.findErrorCode(gdcResponse, 30616029) ?
                                                                        R.string.add_payment_p2p_30616029 :
                                                                        (GdcResponse.findErrorCode(gdcResponse, 30616044) ?
                                                                                R.string.add_payment_30616044 :
                                                                                (GdcResponse.findErrorCode(gdcResponse, 30616043) ?
                                                                                        R.string.add_payment_30616043 :
                                                                                        (GdcResponse.findErrorCode(gdcResponse, 30616001) ?
                                                                                                R.string.add_payment_p2p_30616001 :
                                                                                                R.string.add_payment_00000000)))))));
                                    }
                                    LptNetworkErrorMessage.showErrorDialog(P2PConfirmationActivity.this, gdcResponse, message);
                                }
                                break;
                            case 30:
                                dismissAlertDialog();

                                ei.H("p2p.state.sendMoneySucceeded", null);
                                GdcResponse res = (GdcResponse) data;
                                // On success the branch depends only on
                                // PaymentAddOutput.NotificationSent: true shows dialog 1901, false
                                // shows dialog 2302.
                                ScheduledPaymentResponse paymentResponse = (ScheduledPaymentResponse) res;
                                Money currentBalance = paymentResponse.AccountBalance;
                                if (paymentResponse.PaymentAddOutput.NotificationSent) {
                                    showAlertDialog(1901);
                                } else {
                                    showAlertDialog(2302);
                                }
                                break;
                            case 34:
                                // Events 34 and 35 both end at the payee list; 35 first shows the
                                // delete-payment error, passing 140103.
                                dismissAlertDialog();
                                navigateToPayeeList(P2PConfirmationActivity.this);
                                break;
                            case 35:
                                dismissAlertDialog();
                                LptNetworkErrorMessage.showDeletePaymentError(P2PConfirmationActivity.this, (GdcResponse) data, 140103);
                                navigateToPayeeList(P2PConfirmationActivity.this);
                                break;
                            case 56:
                                dismissAlertDialog();
                                // Event 56 shows the timeout text in a one-button dialog, and this
                                // branch itself does not navigate away.
                                showErrorDialog(P2PConfirmationActivity.this, R.string.payment_send_timeout);
                                break;
                            case 57:
                                dismissAlertDialog();
                                // Event 57 builds its own non-cancelable dialog, whose OK cancels
                                // it and goes to the payee list.
                                final HoloDialog cancelDialog = new HoloDialog(P2PConfirmationActivity.this);
                                cancelDialog.setMessageRes(R.string.payment_cancel_payment);
                                cancelDialog.setIconResource(R.drawable.ic_alert);
                                cancelDialog.setCancelable(false);
                                cancelDialog.setPositiveButton(R.string.ok, new View.OnClickListener() {
                                    @Override
                                    public void onClick(View view) {
                                        cancelDialog.cancel();
                                        navigateToPayeeList(P2PConfirmationActivity.this);
                                    }
                                });
                                cancelDialog.show();
                                break;
                        }
                        break;
                }
            }
        });
    }

    /**
     * Click handler with the View parameter that Android click callbacks take; it sends without a
     * verification code.
     */
    public void onSendP2PPayment(View v) {
        sendPayment(false);
    }

    /**
     * Builds the payment from the screen state and starts the request. With verify true it
     * attaches the code that P2PHighRiskVerifyPhoneCodeActivity stored in
     * userDataManager.pendingMessage. Progress dialog 2301 is shown only after the request has
     * been started.
     */
    public final void sendPayment(boolean verify) {
        ScheduledPaymentFields addPaymentInfo = new ScheduledPaymentFields();
        addPaymentInfo.Amount = Money.fromPennies(amountPennies);
        addPaymentInfo.Memo = memo;
        // PayeeID stays null, so the payee is identified only by the contact reference and the
        // names set below.
        addPaymentInfo.PayeeID = null;
        String paymentContact = contactMethodText.getText().toString();

        // Only a valid email is sent as an email. Any other text, including an empty one, is sent
        // as a phone after unformatPhone, which takes back the display formatting applied in
        // onCreate for contact type 3.
        if (LptUtil.isValidEmail(paymentContact)) {
            addPaymentInfo.PayeeReferenceID = paymentContact;
            addPaymentInfo.PayeeReferenceIDType = PayeeReferenceType.Email;
        } else {
            addPaymentInfo.PayeeReferenceID = LptUtil.unformatPhone(paymentContact);
            addPaymentInfo.PayeeReferenceIDType = PayeeReferenceType.Phone;
        }

        String firstName = getIntent().getStringExtra("payee_name");
        String lastName = getIntent().getStringExtra("payee_last_name");
        addPaymentInfo.PayeeFirstName = firstName;
        addPaymentInfo.PayeeLastName = lastName;

        addPaymentInfo.PaymentSchedule = new PaymentScheduleFields();
        Calendar appMinDate = Calendar.getInstance();
        // The start date is set to today from the device clock, with the frequency
        // set to OneTime.
        addPaymentInfo.PaymentSchedule.StartPaymentDate = appMinDate.getTime();
        addPaymentInfo.PaymentSchedule.PaymentFrequency = PaymentFrequency.OneTime;
        if (verify) {
            // The trailing boolean matches verify, and pendingMessage is passed only on the
            // verified path.
            accountDataManager.addScheduledPayment(this, addPaymentInfo, userDataManager.pendingMessage, true);
        } else {
            accountDataManager.addScheduledPayment(this, addPaymentInfo, null, false);
        }
        showAlertDialog(2301);
    }

    /**
     * With FLAG_ACTIVITY_CLEAR_TOP, if P2PPayeeListActivity is already in the task, the activities
     * above it, this one included, are removed.
     */
    public static void navigateToPayeeList(P2PConfirmationActivity activity) {
        Intent intent = new Intent(activity, P2PPayeeListActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        activity.startActivity(intent);
    }

    /**
     * Request code 2 ties the result to sendPayment(true) in onActivityResult. The target throws
     * when the intent_extra_phone extra is null, so phone must be non-null.
     */
    public static void startPhoneCodeVerification(P2PConfirmationActivity activity, String phone) {
        Intent intent = new Intent(activity, P2PHighRiskVerifyPhoneCodeActivity.class);
        intent.putExtra("intent_extra_phone", phone);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        activity.startActivityForResult(intent, 2);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only RESULT_OK is handled. A password or code screen closed any other way leaves this
        // screen as it was, with nothing sent.
        switch (resultCode) {
            case Activity.RESULT_OK:
                // 1 = password verified, 2 = phone code entered
                switch (requestCode) {
                    case 1:
                        // Password verified: request a code for the primary phone. Events 13 and
                        // 14 for this request are handled in onServiceEvent.
                        String phone = userDataManager.primaryPhone;
                        SendPhoneCodeRequest request = new SendPhoneCodeRequest();
                        request.Phone = phone;
                        payeeDataManager.sendPacket(this, new SendPaymentPhoneCodePacket(payeeDataManager.session, request), 13, 14);
                        showProgressDialog(R.string.sending);
                        break;
                    case 2:
                        // Code entered: resend with verify true, which reads the code from
                        // userDataManager.pendingMessage.
                        sendPayment(true);
                        break;
                }
                break;
        }
    }

    /**
     * Standalone error dialog for the given string id; it is not cancelable, so it closes only
     * through its OK button listener.
     */
    public static void showErrorDialog(P2PConfirmationActivity activity, int error) {
        HoloDialog dialog = new HoloDialog(activity);
        String messageStr = dialog.getContext().getString(error);
        dialog.setMessage(messageStr);
        dialog.setCancelable(false);
        dialog.setIconResource(R.drawable.ic_alert);
        dialog.setPositiveButton(R.string.ok, new LptUtilDialogClickListener(dialog));
        dialog.show();
    }

    /**
     * Timeout listener of the sending progress dialog: holds the activity and the message id that
     * P2PConfirmationActivity.onProgressTimeout shows when sending takes too long.
     */
    public static class ProgressTimeoutListener implements LptProgressDialog.OnTimeoutListener {

        public final P2PConfirmationActivity activity;
        /**
         * The string id given at construction; P2PSendTimeoutListener passes payment_send_timeout
         * here.
         */
        public final int payload;

        public ProgressTimeoutListener(P2PConfirmationActivity activity, int payload) {
            this.activity = activity;
            this.payload = payload;
        }
    }
}
