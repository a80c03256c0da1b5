/*
 * Collects an account number for a payee passed in the intent, plus a ZIP code for searched payees
 * whose merchant needs one, then adds that payee through PayeeDataManager. onCreate registers the
 * screen as a manager listener. On the first resume, or on each new intent, initViews runs before
 * loadPayeeFromIntent, because loading writes into views that initViews finds. The title bar's
 * right button calls submitPayee, which validates the input, fills payeeFields and sends the add
 * request. Results return through onServiceEvent on the UI thread: a successful add refetches the
 * payee list and, once it arrives, opens the make-payment screen, while a delete returns to the
 * payee list.
 */
package com.aldania.core.activity.payment;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.bumptech.glide.e_2;
import com.greendot.walmart.prepaid.R;
import com.aldania.core.activity.BaseActivity;
import com.aldania.core.data.gdc.AddPayeeResponse;
import com.aldania.core.data.gdc.AddressFields2;
import com.aldania.core.data.gdc.GdcResponse;
import com.aldania.core.data.gdc.PayeeFields2;
import com.aldania.core.extension.AfterTextChangedWatcher;
import com.aldania.core.extension.ZenleRoTextInput;
import com.aldania.core.extension.HoloDialog;
import com.aldania.core.extension.ZipCodeFormattingTextWatcher;
import com.aldania.core.managers.PayeeDataManager;
import com.aldania.core.managers.SessionManager;
import com.aldania.core.network.policy.GdcCache;
import com.aldania.core.network.user.payment.packets.AddPayeePacket;
import com.aldania.core.network.user.payment.packets.DeletePayeePacket;
import com.aldania.core.network.user.payment.packets.GetPayeeListPacket;
import com.aldania.core.service.CoreServices;
import com.aldania.core.util.LptNetworkErrorMessage;
import com.aldania.core.util.LptUtil;
import com.aldania.core.util.LptUtil$3;

public class BillPayNewPayeeAccountActivity extends BaseActivity
{
    /**
     * buildDialog indexes this array with the dialog id and passes the entry to e_2.j to pick its
     * switch case.
     */
    public static final int[] errorDialogTypes = e_2.com$aldania$core$activity$payment$BillPayNewPayeeAccountActivity$ERROR_DIALOG$s$values();
    /**
     * MyAccountNumberWatcher keeps this equal to the account field's text, and it is also set from
     * the payee on load; submitPayee copies it into payeeFields.
     */
    public String accountNumber;
    public ZenleRoTextInput accountNumberInput;
    /**
     * Set only after an add succeeds and the payee list is requested; events 1 and 2 are acted on
     * only while it is true, and a list failure clears it.
     */
    public boolean awaitingPayeeList;
    public boolean fromSearch;
    /**
     * False until the watcher sees non-blank text; submitPayee rejects the payee while it is false
     * unless told to skip the check.
     */
    public boolean hasAccountNumber = false;
    public View noAccountNumberButton;
    public PayeeDataManager payeeDataManager;
    public PayeeFields2 payeeFields;
    public ZenleRoTextInput zipInput;
    public View zipLayout;
    /**
     * Guards initViews so that finding views and adding watchers and listeners happens once, even
     * across repeated new intents.
     */
    public boolean viewsInitialized = false;
    public BillPayNewPayeeAccountActivity() {}

    /**
     * Every call, including repeat calls, ends by putting the stored accountNumber back into the
     * field.
     */
    public final void initViews()
    {
        if (!this.viewsInitialized)
        {
            this.titleBar.setTitleAndRightText(R.string.payment_new_payee, R.string.continue_str);
            this.accountNumberInput = (ZenleRoTextInput)findViewById(R.id.account_edt);
            // Account numbers are capped at 32 characters.
            this.accountNumberInput.setFilters(new InputFilter[] { new InputFilter.LengthFilter(32) });
            this.accountNumberInput.addTextWatcher(new MyAccountNumberWatcher());
            this.titleBar.setRightButtonClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View v)
                {
                	submitPayee(BillPayNewPayeeAccountActivity.this, false);
                }
            });
            this.zipLayout = findViewById(R.id.zip_layout);
            this.zipInput = (ZenleRoTextInput)findViewById(R.id.zip_edt);
            // Ten characters fit a ZIP+4 such as 12345-6789: five digits, a dash and four digits.
            this.zipInput.setFilters(new InputFilter[] { new InputFilter.LengthFilter(10) });
            // The phone class gives a digit keypad that still allows the dash.
            this.zipInput.setInputType(InputType.TYPE_CLASS_PHONE);
            this.zipInput.addTextWatcher(new ZipCodeFormattingTextWatcher(0));
            this.viewsInitialized = true;
        }
        this.accountNumberInput.setText(this.accountNumber);
    }

    /**
     * Needs initViews to have run first, because it writes into zipLayout and accountNumberInput.
     */
    public final void loadPayeeFromIntent(Intent intent)
    {
        // The payee arrives as JSON in the "payee_fields" extra and is loaded on the first resume
        // and on each new intent, replacing any edits made to payeeFields.
        this.payeeFields =  SessionManager.instance.gson.fromJson(intent.getStringExtra("payee_fields"), PayeeFields2.class);
        // A missing flag counts as not from search.
        this.fromSearch = intent.getBooleanExtra("payee_from_search", false);
        // The ZIP field is VISIBLE only for payees found by search whose merchant requires a
        // ZIP; otherwise it is GONE. submitPayee checks this visibility to decide whether to
        // validate and send a ZIP.
        if ((this.fromSearch) && (this.payeeFields.MerchantZipRequired)) {
            this.zipLayout.setVisibility(View.VISIBLE);
        }else {
            this.zipLayout.setVisibility(View.GONE);
        }
        // The field shows the payee's stored account number, overwriting whatever initViews put
        // there.
        this.accountNumber = this.payeeFields.CustomerAccountNumber;
        this.accountNumberInput.setText(this.accountNumber);
        this.noAccountNumberButton = findViewById(R.id.btn_no_account_number);
        this.noAccountNumberButton.setEnabled(true);
        // The no-account-number button is made visible only for payees not found by search; for
        // searched payees its visibility is left as it was.
        if (!this.fromSearch) {
            this.noAccountNumberButton.setVisibility(View.VISIBLE);
        }
        // The button opens alert dialog id 1 through showAlertDialog.
        this.noAccountNumberButton.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                showAlertDialog(1);
            }
        });
        ((TextView)findViewById(R.id.account_number_info)).setText(getString(R.string.payment_new_payee_account_info, new Object[] { this.payeeFields.Name }));
    }

    // Validates the entered data, then sends the new payee to the server.
    public static void submitPayee(BillPayNewPayeeAccountActivity activity, boolean skipAccountNumberCheck)
    {
        // Code 2 is reported for a missing account number and 5 for a bad ZIP. The account check
        // runs first, so only one problem is reported per tap.
        int errorType = 2;
        boolean invalid;
        // skipAccountNumberCheck is true only on the resubmit from the OK button of the dialog
        // built in buildDialog case 1, which lets a payee go without an account number.
        if ((!activity.hasAccountNumber) && (!skipAccountNumberCheck)) {
            invalid = true;
        }
        else if ((activity.zipLayout.getVisibility() == View.VISIBLE) && (!LptUtil.isValidZipCode(activity.zipInput.getText().toString())))
        {
            invalid = true;
            errorType = 5;
        }
        else
        {
            invalid = false;
        }
        if (invalid)
        {
            // The error code passes through e_2.j before showAlertDialog, and the method returns
            // without sending anything.
            activity.showAlertDialog(e_2.j(errorType));
            return;
        }
        // The progress dialog stays up until onServiceEvent handles the add result.
        activity.showProgressDialog(R.string.dialog_adding_msg);
        // The latest typed account number overwrites the one loaded from the intent.
        activity.payeeFields.CustomerAccountNumber = activity.accountNumber;
        // A ZIP is written into the address only when its field is shown, matching the validation
        // above.
        if (activity.zipLayout.getVisibility() == View.VISIBLE)
        {
            String zip = activity.zipInput.getText().toString();
            // For example, 12345-6789 splits into Zip5 12345 and Zip4 6789, while 12345 alone sets
            // Zip5 and clears Zip4 to null.
            if (zip.contains("-"))
            {
                String[] zipParts = zip.split("-");
                AddressFields2 address = activity.payeeFields.Address;
                address.Zip5 = zipParts[0];
                address.Zip4 = zipParts[1];
            }
            else
            {
                AddressFields2 address = activity.payeeFields.Address;
                address.Zip5 = zip;
                address.Zip4 = null;
            }
        }
        PayeeDataManager manager = activity.payeeDataManager;
        PayeeFields2 fields = activity.payeeFields;
        AddressFields2 address = fields.Address;
        // Before the packet is built, a null or empty address is cleared to null, and a merchant
        // number of 0 likewise becomes null.
        if ((address == null) || (address.isEmpty())) {
            fields.Address = null;
        }
        Integer merchantNumber = fields.MerchantNumber;
        if ((merchantNumber != null) && (merchantNumber.intValue() == 0)) {
            fields.MerchantNumber = null;
        }
        // Event codes 5 and 6 are what onServiceEvent treats as the add succeeding and failing.
        manager.sendRequest(activity, new AddPayeePacket(manager.session, fields), 5, 6);
    }

    /**
     * Dialog ids map through errorDialogTypes and e_2.j to a case. Case 1 returns its own dialog;
     * every other case, including the default with message 0, falls through to one non-cancelable
     * alert with an OK button.
     */
    @Override
    public Dialog buildDialog(int paramInt)
    {
        int messageRes;
        switch (e_2.j(errorDialogTypes[paramInt]))
        {
        case 0:
            messageRes = R.string.payment_new_payee_name_error;
            break;
        case 1:
        {
            // Unlike the other alerts, this one is not made non-cancelable.
            final HoloDialog dialog = new HoloDialog(this);
            dialog.setMessageRes(R.string.payment_new_payee_account_number_error);
            dialog.setPositiveButton(R.string.ok, new View.OnClickListener()
            {
                @Override
                public void onClick(View v)
                {
                    dialog.dismiss();
                    // OK clears the account field and resubmits with the account-number check
                    // skipped; the other button is wired to LptUtil$3 with the dialog.
                    accountNumberInput.setText("");
                    submitPayee(BillPayNewPayeeAccountActivity.this, true);
                }
            });
            dialog.setIconResource(R.drawable.ic_alert);
            dialog.setNegativeButton(R.string.payment_add_acct_number, new LptUtil$3(dialog));
            return dialog;
        }
        case 2:
            messageRes = R.string.payment_new_payee_phone_number_error;
            break;
        case 3:
            messageRes = R.string.payment_new_payee_address_error;
            break;
        case 4:
            messageRes = R.string.payment_new_payee_zip_code_error;
            break;
        default:
            messageRes = 0;
        }
        HoloDialog dialog = new HoloDialog(this);
        dialog.setMessageRes(messageRes);
        dialog.setCancelable(false);
        dialog.setIconResource(R.drawable.ic_alert);
        dialog.setPositiveButton(R.string.ok, new LptUtil$3(dialog));
        return dialog;
    }

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        // requestWindowFeature must come before setContentView, which Android enforces.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_bill_pay_new_payee_account);
        this.payeeDataManager = CoreServices.instance.payeeDataManager;
        // Registering here pairs with the removal in onDestroy, so the manager's events reach this
        // screen for its whole life.
        this.payeeDataManager.addListener(this);
    }

    /**
     * Asks for confirmation first. OK cancels the dialog, shows progress and sends the delete for
     * this payee's PayeeID; onServiceEvent handles codes 11 and 12.
     */
    public void onDeletePayeeClick(View paramView)
    {
        final HoloDialog dialog = new HoloDialog(this);
        dialog.setMessageRes(R.string.dialog_delete_payee);
        dialog.setCancelable(false);
        dialog.setIconResource(R.drawable.ic_alert);
        dialog.setNegativeButton(R.string.cancel, new LptUtil$3(dialog));
        dialog.setPositiveButton(R.string.ok, new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                dialog.cancel();
                showProgressDialog(R.string.deleting);
                payeeDataManager.sendRequest(BillPayNewPayeeAccountActivity.this, new DeletePayeePacket(payeeDataManager.session, payeeFields.PayeeID, "merchant"), 11, 12);
            }
        });
        dialog.show();
    }

    @Override
    public void onDestroy()
    {
        super.onDestroy();
        // Removing the listener stops the manager from calling back into a destroyed screen.
        this.payeeDataManager.listeners.remove(this);
    }

    @Override
    public void onNewIntent(Intent intent)
    {
        super.onNewIntent(intent);
        // setIntent keeps getIntent in step with the payee loaded here.
        setIntent(intent);
        // initViews runs before loading so the views exist; after the first call it only resets
        // the account text, which loading then overwrites.
        initViews();
        loadPayeeFromIntent(intent);
    }

    @Override
    public void onResume()
    {
        super.onResume();
        // payeeFields is null only before the first load, so later resumes keep the user's edits
        // instead of reloading the intent.
        if (this.payeeFields == null)
        {
            initViews();
            loadPayeeFromIntent(getIntent());
        }
    }

    @Override
    public void onServiceEvent(final int eventType, final int eventCode, final Object data)
    {
        // All handling is posted to the UI thread because it touches dialogs, views and
        // activities.
        runOnUiThread(new Runnable()
        {
            @Override
            public void run()
            {
                // Only event type 50 is handled, and each code below is checked independently in
                // turn.
                if (eventType == 50)
                {
                    // Add succeeded: the new PayeeID is kept and the cached payee list is expired
                    // so the request fetches a fresh list. awaitingPayeeList is then set to wait
                    // for code 1 or 2.
                    if (eventCode == 5)
                    {
                        dismissProgressDialog();
                        showProgressDialog(R.string.dialog_loading_msg);
                        payeeFields.PayeeID = ((AddPayeeResponse)data).PayeeResult.PayeeID;
                        GdcCache cache = GetPayeeListPacket.cache;
                        cache.expire();
                        payeeDataManager.sendCachedRequest(BillPayNewPayeeAccountActivity.this, new GetPayeeListPacket(payeeDataManager.session), 1, 2, cache);
                        awaitingPayeeList = true;
                    }
                    if (eventCode == 6)
                    {
                        dismissProgressDialog();
                        GdcResponse response = (GdcResponse)data;
                        String message;
                        // A null response gets the generic message and logs 140000. Otherwise the
                        // first listed error code found in the response picks the message, with a
                        // default when none match.
                        if (GdcResponse.isNullResponse(response))
                        {
                            message = getString(R.string.generic_error_msg);
                            LptNetworkErrorMessage.logErrorCode(140000);
                        }
                        else if (GdcResponse.findErrorCode(response, 30616007)) {
                            message = getString(R.string.add_payee_30616007);
                        }
                        else if (GdcResponse.findErrorCode(response, 30616014)) {
                            message = getString(R.string.add_payee_30616014);
                        }
                        else if (GdcResponse.findErrorCode(response, 30616010)) {
                            message = getString(R.string.add_payee_30616010);
                        }
                        else if (GdcResponse.findErrorCode(response, 30616026)) {
                            message = getString(R.string.add_payee_30616026);
                        }
                        else if (GdcResponse.findErrorCode(response, 30616016)) {
                            message = getString(R.string.add_payee_30616016);
                        }
                        else if (GdcResponse.findErrorCode(response, 30616028)) {
                            message = getString(R.string.add_payee_30616028);
                        }
                        else if (GdcResponse.findErrorCode(response, 99999999)) {
                            message = getString(R.string.add_payee_99999999);
                        }
                        else {
                            message = getString(R.string.add_payee_00000000);
                        }
                        LptNetworkErrorMessage.showErrorToast(BillPayNewPayeeAccountActivity.this, response, message);
                    }
                    // Code 10 maps update errors the same way, logging 140004 on a null response.
                    if (eventCode == 10)
                    {
                        dismissProgressDialog();
                        GdcResponse response = (GdcResponse)data;
                        String message;
                        if (GdcResponse.isNullResponse(response))
                        {
                            message = getString(R.string.generic_error_msg);
                            LptNetworkErrorMessage.logErrorCode(140004);
                        }
                        else if (GdcResponse.findErrorCode(response, 30616016)) {
                            message = getString(R.string.update_payee_30616016);
                        }
                        else if (GdcResponse.findErrorCode(response, 30616027)) {
                            message = getString(R.string.update_payee_30616027);
                        }
                        else {
                            message = getString(R.string.update_payee_00000000);
                        }
                        LptNetworkErrorMessage.showErrorToast(BillPayNewPayeeAccountActivity.this, response, message);
                    }
                    // The refreshed list arrived after an add: the make-payment screen opens with
                    // new_payee and the new payee_id, and this screen finishes.
                    if ((eventCode == 1) && (awaitingPayeeList))
                    {
                        dismissProgressDialog();
                        Intent intent = new Intent(BillPayNewPayeeAccountActivity.this, BillPayMakePaymentActivity.class);
                        // An existing make-payment screen is reused and the screens above it are cleared.
                        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        intent.putExtra("new_payee", true);
                        intent.putExtra("payee_id", payeeFields.PayeeID);
                        startActivity(intent);
                        finish();
                    }
                    // The list fetch failed: an error toast is shown and the flag is cleared, so
                    // any later list event here is ignored.
                    if ((eventCode == 2) && (awaitingPayeeList))
                    {
                        dismissProgressDialog();
                        GdcResponse response = (GdcResponse)data;
                        String message;
                        if (GdcResponse.isNullResponse(response))
                        {
                            message = getString(R.string.generic_error_msg);
                            LptNetworkErrorMessage.logErrorCode(140007);
                        }
                        else
                        {
                            message = getString(R.string.get_all_payees_00000000);
                        }
                        LptNetworkErrorMessage.showErrorToast(BillPayNewPayeeAccountActivity.this, response, message);
                        awaitingPayeeList = false;
                    }
                    // Codes 11 and 9 expire the payee list cache, open the payee list screen
                    // through createClearTopIntent and close this one.
                    if ((eventCode == 11) || (eventCode == 9))
                    {
                        dismissProgressDialog();
                        GetPayeeListPacket.cache.expire();
                        startActivity(createClearTopIntent(BillPayPayeeListActivity.class));
                        finish();
                    }
                    // The delete failed, and its error is shown with code 140002.
                    if (eventCode == 12)
                    {
                        dismissProgressDialog();
                        LptNetworkErrorMessage.showDeletePayeeError(BillPayNewPayeeAccountActivity.this, (GdcResponse)data, 140002);
                    }
                }
            }
        });
    }

    /**
     * Updates accountNumber and hasAccountNumber after every edit; for example, text of only
     * spaces leaves hasAccountNumber false.
     */
    public class MyAccountNumberWatcher
            extends AfterTextChangedWatcher
    {
        @Override
        public void afterTextChanged(Editable paramEditable)
        {
            // Reads the field itself rather than the Editable passed in.
            accountNumber = accountNumberInput.getText().toString();
            hasAccountNumber = !accountNumber.trim().equals("");
        }
    }
}
