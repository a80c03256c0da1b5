/*
 * Moves money between the prepaid account and one linked external account, in the direction given
 * by the launching intent. onCreate reads the account parcel (finishing at once if it is absent)
 * and the direction, registers the activity with the account data manager, and wires up the views.
 * onResume requests the account's limits each time, and onServiceEvent stores them in
 * accountLimits and also handles transfer results. The title bar's right button checks the entered
 * amount against those limits, and for outbound transfers against the available balance, before
 * opening confirmation dialog 1003. Confirming sends an ACHTransfer. A success event shows dialog
 * 1901, which leads to ACHTransferListActivity.
 */
package com.aldania.core.activity.ach.push;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.flurry.sdk.ei;
import com.greendot.walmart.prepaid.R;
import com.aldania.core.activity.BaseActivity;
import com.aldania.core.data.Money;
import com.aldania.core.data.gdc.ACHTransfer;
import com.aldania.core.data.gdc.AccountLimits;
import com.aldania.core.data.gdc.ExternalAccount;
import com.aldania.core.data.gdc.GdcResponse;
import com.aldania.core.extension.AfterTextChangedWatcher;
import com.aldania.core.extension.ZenleRoAmountField;
import com.aldania.core.extension.HoloDialog;
import com.aldania.core.log.Logging;
import com.aldania.core.managers.AccountDataManager;
import com.aldania.core.managers.UserDataManager;
import com.aldania.core.network.account.packets.GetExternalAccountLimitsPacket;
import com.aldania.core.service.CoreServices;
import com.aldania.core.util.LptNetworkErrorMessage;
import com.aldania.core.util.LptUtil;

public class ACHTransferActivity extends BaseActivity {

    public ExternalAccount selectedAccount;
    /**
     * When true, money comes from the external account into the prepaid account: labels read
     * "from" and the transfer direction code is 1. The value comes from the
     * "ach_transfer_direction" extra and defaults to false, meaning outbound with code 2.
     */
    public boolean isInboundDirection;

    public static final int ZERO_VALUE = 0;

    public TextView zenleroNameText;
    public TextView circleLabelText;
    public TextView externalBankNameText;
    public TextView externalAccountNumberText;
    public TextView limitsText;
    public TextView minimumPerTransactionText;

    public ZenleRoAmountField amountField;

    public AccountDataManager accountDataManager;
    public UserDataManager userDataManager;

    /**
     * A snapshot taken in onCreate. It falls back to Money.Zero when there is no prepaid account,
     * and then any outbound amount above 0 triggers the insufficient-balance dialog.
     */
    public Money availableBalance;
    /**
     * Stays null until limits event 89 finds cached limits, and validation treats null as "cannot
     * send".
     */
    public AccountLimits accountLimits;

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);

        final Intent intent = getIntent();
        selectedAccount = intent.getParcelableExtra("ach_account_parcel");
        // Returns before any view or manager is set up. This is why onDestroy checks
        // accountDataManager for null.
        if (selectedAccount == null) {
            Logging.e("No extra of account when starting ACH transfer screen");
            finish();
            return;
        }
        isInboundDirection = intent.getBooleanExtra("ach_transfer_direction", false);

        setContentView(R.layout.activity_create_ach_transfer_from_zenlero);

        userDataManager = CoreServices.getUserDataManager();

        accountDataManager = userDataManager.getPrepaidAccountDataManager();
        // Events for this activity arrive in onServiceEvent from here on. The registration is
        // undone in onDestroy.
        accountDataManager.addListener(this);

        final ScrollView scrollView = (ScrollView)findViewById(R.id.ach_transfer_scroll_view_container);

        zenleroNameText = (TextView)findViewById(R.id.zenlero_name);
        externalBankNameText = (TextView)findViewById(R.id.external_bank_name);
        circleLabelText = (TextView)findViewById(R.id.view_transfer_circle_label);
        externalAccountNumberText = (TextView)findViewById(R.id.external_account_number);
        limitsText = (TextView)findViewById(R.id.zenlero_transfer_limits);
        minimumPerTransactionText = (TextView)findViewById(R.id.minimum_per_transaction_txt);

        titleBar.setTitleAndRightText(R.string.transfer, R.string.transfer);
        titleBar.setRightButtonClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Inbound transfers are checked only against the limits, not the prepaid balance.
                if (isInboundDirection) {
                    boolean isCorrectAmount = true;
                    // A maximum below the minimum leaves no valid amount. For example, a minimum
                    // of 1000 pennies and a maximum of 500 pennies produces this error before the
                    // amount is even looked at.
                    if (accountLimits == null || accountLimits.InboundCapacityMax.toPennies() < accountLimits.InboundCapacityMin.toPennies()) {
                        // cannot send money to zenlero

                        showError(getString(R.string.ach_transfer_cannot_send_money_to_zenlero));
                        isCorrectAmount = false;
                    }
                    else {
                        // Both bounds are inclusive. For example, with a minimum of 1000 and a
                        // maximum of 50000 pennies, 60000 gives the max error, 500 gives the
                        // minimum error, and 1000 or 50000 passes.
                        if (amountField.getPennies() > accountLimits.InboundCapacityMax.toPennies()) {
                            showError(getString(R.string.ach_transfer_max_error,
                                                LptUtil.u(accountLimits.InboundCapacityMax)));
                            isCorrectAmount = false;
                        }
                        else if (amountField.getPennies() < accountLimits.InboundCapacityMin.toPennies()) {
                            showError(getString(R.string.ach_transfer_minimum_error, accountLimits.InboundCapacityMin));
                            isCorrectAmount = false;
                        }
                    }

                    if (isCorrectAmount == false) {
                        amountField.setErrorState(true);
                        return;
                    }

                    // confirm transfer dialog
                    ACHTransferActivity.this.showAlertDialog(1003);
                }
                else {
                    boolean isCorrectAmount = true;
                    // For outbound transfers the balance check comes first and shows its own
                    // dialog. For example, a balance of 2000 pennies and an amount of 2500 stops
                    // here, before any limit message.
                    if (amountField.getPennies() > availableBalance.toPennies()) {
                        // insufficient balance dialog
                        showAlertDialog(1002);
                        amountField.setErrorState(true);
                        return;
                    }

                    if (accountLimits == null
                        || accountLimits.OutboundCapacityMax.toPennies() < accountLimits.OutboundCapacityMin.toPennies()) {

                        // cannot send money to external account
                        showError(getString(R.string.ach_transfer_cannot_send_money_to_external));
                        isCorrectAmount = false;
                    }
                    else {
                        if (amountField.getPennies() > accountLimits.OutboundCapacityMax.toPennies()) {
                            showError(getString(R.string.ach_transfer_max_error,
                                                LptUtil.u(accountLimits.OutboundCapacityMax)));
                            isCorrectAmount = false;
                        }
                        else if (amountField.getPennies() < accountLimits.OutboundCapacityMin.toPennies()) {
                            showError(getString(R.string.ach_transfer_minimum_error,
                                                accountLimits.OutboundCapacityMin));
                            isCorrectAmount = false;
                        }
                    }

                    // Only an amount that passed the balance and both limit checks reaches the
                    // confirmation dialog.
                    if (isCorrectAmount) {
                        // confirm transfer dialog
                        showAlertDialog(1003);
                    }
                    else {
                        amountField.setErrorState(true);
                    }
                }
            }
        });

        amountField = (ZenleRoAmountField)findViewById(R.id.zenlero_amount_field);
        amountField.setPennies(ZERO_VALUE);
        // Any edit hides the error text in limitsText and clears the field's error state, so a
        // stale message never sits beside a changed amount.
        amountField.inputField.addTextChangedListener(new AfterTextChangedWatcher() {
            @Override
            public void afterTextChanged(Editable s) {
                limitsText.setVisibility(View.GONE);
                amountField.setErrorState(false);
            }
        });

        // The listener removes itself at the end, so these texts are filled in only once, after
        // the first layout pass.
        circleLabelText.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                if (isInboundDirection) {
                    circleLabelText.setText(R.string.label_from);
                    zenleroNameText.setText(getString(R.string.ach_transfer_to,
                                                     getString(R.string.zenlero_name)));
                }
                else {
                    circleLabelText.setText(R.string.label_to);
                    zenleroNameText.setText(getString(R.string.ach_transfer_from,
                                                     getString(R.string.zenlero_name)));
                }

                // Masking is skipped when LptUtil.isNullOrEmptyString reports the account number, leaving the
                // layout's default text.
                if (!LptUtil.isNullOrEmptyString(selectedAccount.AccountNumber)) {
                    final String accountNumber = ei.o(selectedAccount.AccountNumber);
                    externalAccountNumberText.setText(accountNumber);
                }
                // The nickname is shown when present and the bank name otherwise. The confirmation
                // view uses the same rule.
                externalBankNameText.setText(LptUtil.isMissing(selectedAccount.NickName)
                                                 ? selectedAccount.BankName
                                                 : selectedAccount.NickName);

                circleLabelText.getViewTreeObserver().removeOnGlobalLayoutListener(this);
            }
        });

        findViewById(R.id.view_transfer_limits_txt).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // When the cache asks for a fresh fetch, this reloads the limits and shows
                // progress. The result goes to onServiceEvent, which updates the limits but does
                // not open the limits screen. Otherwise the cached data is enough and the screen
                // opens directly.
                if (GetExternalAccountLimitsPacket.cache(selectedAccount.ExternalAccountID).shouldFetch()) {
                    showProgressDialog(R.string.dialog_loading_msg);
                    accountDataManager.loadExternalAccountLimits(ACHTransferActivity.this, selectedAccount.ExternalAccountID);

                }
                else {
                    Intent intent = new Intent(ACHTransferActivity.this, ViewTransferLimitsActivity.class);
                    intent.putExtra("ach_account_parcel", selectedAccount);
                    intent.putExtra("ach_transfer_direction", isInboundDirection);
                    startActivity(intent);
                }
            }
        });

        if (userDataManager.getPrepaidAccount2() != null) {
            availableBalance = userDataManager.getPrepaidAccount2().getAvailableBalance();
        }
        else {
            availableBalance = Money.Zero;
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The managers are cleared after unregistering. The null check covers the early finish in
        // onCreate, which leaves accountDataManager unset.
        userDataManager = null;
        if (accountDataManager != null) {
            accountDataManager.removeListener(this);
        }
        accountDataManager = null;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Limits are reloaded every time the screen returns to the foreground. The progress dialog
        // is dismissed by whatever service event arrives next.
        showProgressDialog(R.string.dialog_loading_msg);
        accountDataManager.loadExternalAccountLimits(this, selectedAccount.ExternalAccountID);
    }

    /**
     * limitsText doubles as the error line: it is recoloured to the alert colour and shown. It is
     * hidden again when the amount changes or when limits load.
     */
    public final void showError(final String errorText) {
        limitsText.setText(errorText);
        limitsText.setTextColor(ContextCompat.getColor(this, R.color.zenlero_alert));
        limitsText.setVisibility(View.VISIBLE);
    }

    @Override
    public Dialog buildDialog(final int type) {
        switch (type) {

            // insufficient balance
            case 1002: {
                return HoloDialog.createWithButtonRes(this, getString(R.string.ach_transfer_balance_error), R.string.ok);
            }
            // transfer succeeded
            case 1901:
            {
                final HoloDialog dialog = new HoloDialog(this);
                dialog.setIconResource(R.drawable.ic_pop_success);

                if (isInboundDirection) {
                    dialog.setMessage(getString(R.string.ach_transfer_from_external_success,
                                                selectedAccount.BankName));
                }
                else {
                    dialog.setMessage(getString(R.string.ach_transfer_to_external_success,
                                                selectedAccount.BankName));
                }
                dialog.setPositiveButton(R.string.ok, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();
                        // CLEAR_TOP together with finish leaves the transfer list in place of this
                        // screen once the user acknowledges success.
                        Intent intent = new Intent(ACHTransferActivity.this, ACHTransferListActivity.class);
                        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        intent.putExtra("ach_account_parcel", selectedAccount);
                        startActivity(intent);
                        finish();
                    }
                });

                return dialog;
            }
            // confirm transfer
            case 1003:
            {
                final HoloDialog dialog = new HoloDialog(this);
                dialog.setIconResource(R.drawable.ic_alert);
                dialog.setPositiveButton(R.string.confirm, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();

                        ei.H("bankTransfer.action.transferAttempted", null);

                        // The amount is read from the field at the moment of confirmation, not
                        // when the dialog was built. Its outcome comes back as event 87 or 88.
                        final ACHTransfer transfer = new ACHTransfer();
                        transfer.ExternalAccountID = selectedAccount.ExternalAccountID;
                        transfer.TransferDirection = isInboundDirection ? 1 : 2;
                        transfer.Amount = Money.fromPennies(amountField.getPennies());

                        showProgressDialog(R.string.dialog_processing_msg);
                        accountDataManager.createACHTransfer(ACHTransferActivity.this, transfer);
                    }
                });
                dialog.setNegativeButton(R.string.cancel, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();
                    }
                });
                dialog.setCancelable(true);

                // The amount, a from/to label and the account name are shown inside the dialog's
                // pick-list area, which is made visible for this purpose.
                final ConfirmView view = new ConfirmView(this, null);
                view.getAmount().setText(LptUtil.t(amountField.getPennies()));
                view.getDirection().setText(isInboundDirection ? R.string.label_from_2 : R.string.label_to_2);
                view.getBankName().setText(LptUtil.isMissing(selectedAccount.NickName)
                                               ? selectedAccount.BankName
                                               : selectedAccount.NickName);

                dialog.pickListScroll.setVisibility(View.VISIBLE);
                dialog.pickListLayout.addView(view);

                return dialog;
            }
        }

        return null;
    }

    @Override
    public void onServiceEvent(final int type, final int id, final Object data) {
        // All handling runs on the UI thread, since the views are touched here. The progress
        // dialog is dismissed for every event, including types other than 40.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                dismissProgressDialog();

                // ACH payments events
                if (type == 40) {
                    switch (id) {
                        // limits loaded
                        case 89:
                        {
                            // The limits are read from the packet cache keyed by the account id,
                            // not from data. If the cache holds none, accountLimits becomes null
                            // and the visible texts stay unchanged.
                            ACHTransferActivity.this.accountLimits = (AccountLimits) GetExternalAccountLimitsPacket.cache(selectedAccount.ExternalAccountID).get();
                            if (accountLimits != null) {
                                limitsText.setVisibility(View.GONE);
                                if (isInboundDirection) {
                                    // The minimum shown matches the current direction, which is
                                    // the same bound the right-button check uses.
                                    minimumPerTransactionText.setText(getString(R.string.ach_minimum_per_transaction,
                                                                                LptUtil.u(accountLimits.InboundCapacityMin)));
                                }
                                else {
                                    minimumPerTransactionText.setText(getString(R.string.ach_minimum_per_transaction,
                                                                                LptUtil.u(accountLimits.OutboundCapacityMin)));
                                }
                            }
                            break;
                        }

                        // loading limits failed
                        case 90:
                        {
                            // On failure, accountLimits keeps its previous value, which may still
                            // be null, so validation runs against that value.
                            LptNetworkErrorMessage.showAchAccountError(ACHTransferActivity.this, (GdcResponse)data);
                            break;
                        }

                        // transfer created
                        case 87:
                        {
                            ei.H("transfers.state.achTransferSucceeded", null);
                            showAlertDialog(1901);
                            break;
                        }

                        // transfer creation failed
                        case 88:
                        {
                            ei.H("transfers.state.achTransferFailed", null);
                            LptNetworkErrorMessage.showAchAccountError(ACHTransferActivity.this, (GdcResponse)data);
                            break;
                        }
                    }
                }
            }
        });
    }

    /**
     * Built in code for the confirmation dialog. Inflating with attachToRoot set to true puts the
     * layout inside this LinearLayout, so the looked-up TextViews are its children.
     */
    public static class ConfirmView extends LinearLayout {

        public final TextView amountText;
        public final TextView directionText;
        public final TextView bankNameText;

        public ConfirmView(Context context, AttributeSet attrs) {
            super(context, attrs);
            setOrientation(LinearLayout.VERTICAL);

            final View viewRoot = LayoutInflater.from(context).inflate(R.layout.item_ach_transfer_confirm, this, true);

            amountText = (TextView)viewRoot.findViewById(R.id.ach_transfer_confirm_amount);
            directionText = (TextView)viewRoot.findViewById(R.id.ach_transfer_confirm_direction);
            bankNameText = (TextView)viewRoot.findViewById(R.id.ach_transfer_confirm_bank_name);
        }

        public TextView getAmount() {
            return amountText;
        }

        public TextView getDirection() {
            return directionText;
        }

        public TextView getBankName() {
            return bankNameText;
        }

    }
}
