/*
 * Lets the user confirm a linked bank account by entering the two trial deposit amounts. The
 * account arrives as the "ach_account_parcel" extra, and the screen finishes at once without it.
 * Confirm sends both amounts in pennies, with the external account id and the manager's accountId,
 * as a verify request using reply codes 81 and 82. onServiceEvent stores the returned status on
 * the account and picks a dialog from it. The success, expired and max-attempts dialogs go through
 * returnToAccountInfo, which expires the accounts cache and reopens the account info screen with
 * the updated account. onHelpClick and onDismissHelp switch between the main layout and a help
 * panel.
 */
package com.aldania.core.activity.ach.push;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.TextView;

import com.flurry.sdk.ei;
import com.greendot.walmart.prepaid.R;
import com.aldania.core.activity.BaseActivity;
import com.aldania.core.data.Money;
import com.aldania.core.data.gdc.ExternalAccount;
import com.aldania.core.data.gdc.GdcResponse;
import com.aldania.core.data.gdc.VerifyExternalAccountRequest;
import com.aldania.core.data.gdc.VerifyExternalAccountResponse;
import com.aldania.core.extension.ZenleRoAmountField;
import com.aldania.core.extension.HoloDialog;
import com.aldania.core.log.Logging;
import com.aldania.core.managers.AccountDataManager;
import com.aldania.core.network.account.packets.GetExternalAccountsPacket;
import com.aldania.core.network.account.packets.VerifyExternalAccountPacket;
import com.aldania.core.service.CoreServices;
import com.aldania.core.util.LptNetworkErrorMessage;

public class VerifyACHAccountActivity extends BaseActivity
{
    public AccountDataManager accountDataManager;
    public ExternalAccount externalAccount;
    /**
     * Attempts left, as given by the last pending reply; used both to choose the plural form and
     * as the number in the try-again message.
     */
    public int remainingAttempts;
    /**
     * Deposit inputs, each capped at 100 pennies and reset to zero in onCreate.
     */
    public ZenleRoAmountField deposit1Field, deposit2Field;

    @Override
    public void onCreate(
        Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_ach_verify_account);

        Intent intent = getIntent();
        externalAccount = getIntent().getParcelableExtra("ach_account_parcel");
        // Without an account the method returns before any listener registration or view setup.
        if(externalAccount == null)
        {
            Logging.e("No extra of account when starting verify ACH account screen");
            finish();
            return;
        }

        // Registers for packet replies; onDestroy removes this registration when it was made.
        accountDataManager = CoreServices.getUserDataManager().getPrepaidAccountDataManager();
        accountDataManager.addListener(this);

        titleBar.setTitleAndRightText(R.string.ach_trial_deposit, R.string.confirm);

        titleBar.setRightButtonClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // Both deposits must be above zero; for example, 12 and 0 pennies show the
                // enter-all-inputs dialog and send nothing.
                if(deposit1Field.getPennies() > 0 && deposit2Field.getPennies() > 0)
                {
                    VerifyExternalAccountRequest d = new VerifyExternalAccountRequest();
                    d.Deposit1 = Money.fromPennies(deposit1Field.getPennies());
                    d.Deposit2 = Money.fromPennies(deposit2Field.getPennies());
                    d.ExternalAccountID = externalAccount.ExternalAccountID;

                    showProgressDialog(R.string.dialog_verifying_msg);
                    // The accounts list cache is expired before the verify request, because the
                    // request can change the account status that list shows.
                    GetExternalAccountsPacket.cache.expire();
                    d.AccountID = accountDataManager.accountId;
                    accountDataManager.sendPacket(VerifyACHAccountActivity.this, new VerifyExternalAccountPacket(accountDataManager.session, d), 81, 82);
                }
                else
                {
                    showAlertDialog(DIALOG_INSUFFICIENT_INPUT);
                }
            }
        });

        // The fields are assigned after the Confirm listener is set; the listener only reads them
        // when clicked.
        deposit1Field = (ZenleRoAmountField)findViewById(R.id.deposit_one);
        deposit2Field = (ZenleRoAmountField)findViewById(R.id.deposit_two);

        // Each trial deposit is at most 100 pennies. Both start at zero, so Confirm is refused
        // until both are filled in.
        deposit1Field.setMaxPennies(100);
        deposit2Field.setMaxPennies(100);
        deposit1Field.setPennies(0);
        deposit2Field.setPennies(0);

        TextView routingTxt = (TextView)findViewById(R.id.routing_number_txt);
        TextView accountTxt = (TextView)findViewById(R.id.acct_number_txt);
        TextView typeTxt = (TextView)findViewById(R.id.acct_type_txt);

        routingTxt.setText(getString(R.string.ach_verify_routing_number, ei.o(externalAccount.RoutingNumber)));
        accountTxt.setText(getString(R.string.ach_verify_account_number, ei.o(externalAccount.AccountNumber)));
        typeTxt.setText(getString(R.string.ach_verify_account_type, externalAccount.AccountType.toString()));

        // Starts with the main layout visible, the help panel hidden and the Confirm button shown.
        onDismissHelp(null);
    }

    /**
     * Runs on the UI thread. The service check comes before the progress dialog is dismissed, so
     * only service 40 closes it. Code 81 is the verify success reply and 82 its failure, matching
     * the codes sent by the Confirm handler.
     */
    @Override
    public void onServiceEvent(final int service, final int type, final Object param)
    {
        runOnUiThread(new Runnable()
        {
            @Override
            public void run()
            {
                if(service != 40) return;
                dismissProgressDialog();
                if(type == 81)
                {
                    VerifyExternalAccountResponse response = (VerifyExternalAccountResponse)param;
                    // The new status is written back onto the account, so returnToAccountInfo
                    // passes the updated account on.
                    externalAccount.AccountStatus = response.LatestAccountStatus;
                    switch (response.LatestAccountStatus)
                    {
                        case Verified:
                            ei.H("transfers.state.verifyACHLinkedAccountSucceeded", null);
                            showAlertDialog(DIALOG_SUCCESS);
                            break;
                        case VerificationPending:
                            // RemainingVerificationAttempts arrives as a string and is parsed for
                            // the plural message; for example, "2" sets remainingAttempts to 2
                            // before the try-again dialog is built.
                            remainingAttempts = Integer.parseInt(response.RemainingVerificationAttempts);
                            ei.H("transfers.state.verifyACHLinkedAccountFailed", null);
                            showAlertDialog(DIALOG_FAILED_TRY_AGAIN);
                            break;
                        case VerificationFailed:
                            ei.H("transfers.state.verifyACHLinkedAccountFailed", null);
                            showAlertDialog(DIALOG_MAX_NUMBER_ATTEMPTS_REACHED);
                            break;
                        case VerificationExpired:
                            ei.H("transfers.state.verifyACHLinkedAccountFailed", null);
                            showAlertDialog(DIALOG_TOKEN_EXPIRED);
                            break;
                        default:
                            ei.H("transfers.state.verifyACHLinkedAccountFailed", null);
                            showAlertDialog(DIALOG_ACCOUNT_NOT_VERIFIED);
                            break;
                    }
                }
                else if(type == 82)
                {
                    LptNetworkErrorMessage.showAchAccountError(VerifyACHAccountActivity.this, (GdcResponse) param);
                }
            }
        });
    }

    @Override
    public void onBackPressed()
    {
        View v = findViewById(R.id.main_layout);
        // While the help panel is open (main layout gone), back returns to the main layout instead
        // of leaving the screen.
        if(v.getVisibility() == View.GONE) onDismissHelp(null);
        else super.onBackPressed();
    }

    @Override
    public void onDestroy()
    {
        super.onDestroy();
        // Not set when the screen finished early for a missing account extra
        if (accountDataManager != null)
        {
            accountDataManager.listeners.remove(this);
        }
    }

    public void onDismissHelp(View v)
    {
        findViewById(R.id.main_layout).setVisibility(View.VISIBLE);
        findViewById(R.id.how_to_find_layout).setVisibility(View.GONE);
        titleBar.showRightButton();
    }

    public void onHelpClick(View v)
    {
        // Opening help hides the keyboard for both deposit inputs and the Confirm button;
        // onDismissHelp brings the main layout and the button back.
        findViewById(R.id.main_layout).setVisibility(View.GONE);
        findViewById(R.id.how_to_find_layout).setVisibility(View.VISIBLE);
        ((InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(deposit1Field.inputField.getWindowToken(), 0);
        ((InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(deposit2Field.inputField.getWindowToken(), 0);
        titleBar.hideRightButton();
    }

    public static void returnToAccountInfo(VerifyACHAccountActivity activity)
    {
        // Expires the accounts cache, reopens the account info screen with CLEAR_TOP and the
        // updated account, then finishes this screen.
        GetExternalAccountsPacket.cache.expire();
        Intent i = new Intent(activity, ACHAccountInfoActivity.class);
        i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        i.putExtra("ach_account_parcel", activity.externalAccount);
        activity.startActivity(i);
        activity.finish();
    }

    /**
     * Dialog ids local to this screen. DIALOG_TOKEN_EXPIRED has the same value, 1014, as the
     * expired-account id in TransferMainActivity, and each screen builds its own dialog.
     */
    private static final int DIALOG_SUCCESS = 1901;
    private static final int DIALOG_FAILED_TRY_AGAIN = 1017;
    private static final int DIALOG_MAX_NUMBER_ATTEMPTS_REACHED = 1013;
    private static final int DIALOG_TOKEN_EXPIRED = 1014;
    // General alert dialog
    private static final int DIALOG_ACCOUNT_NOT_VERIFIED = 1015;
    private static final int DIALOG_INSUFFICIENT_INPUT = 1016;
    @Override
    public Dialog buildDialog(int id)
    {
        switch (id)
        {
            case DIALOG_SUCCESS:
            {
                HoloDialog d = new HoloDialog(this);
                d.setIconResource(R.drawable.ic_pop_success);
                d.setMessageRes(R.string.ach_verification_success);
                // Both OK and cancel return to account info, so every way of closing the success
                // dialog leaves this screen.
                d.setPositiveButton(R.string.ok, new View.OnClickListener()
                {
                    @Override
                    public void onClick(View v)
                    {
                        d.dismiss();
                        returnToAccountInfo(VerifyACHAccountActivity.this);
                    }
                });
                d.setOnCancelListener(new DialogInterface.OnCancelListener()
                {
                    @Override
                    public void onCancel(DialogInterface dialogInterface)
                    {
                        returnToAccountInfo(VerifyACHAccountActivity.this);
                    }
                });
                return d;
            }
            case DIALOG_TOKEN_EXPIRED:
            {
                HoloDialog d = new HoloDialog(this);
                d.setIconResource(R.drawable.ic_alert);
                d.setMessageRes(R.string.ach_verification_expired);
                d.setPositiveButton(R.string.close_lower, new View.OnClickListener()
                {
                    @Override
                    public void onClick(View v)
                    {
                        d.dismiss();
                        returnToAccountInfo(VerifyACHAccountActivity.this);
                    }
                });
                // Non-cancelable, so the button is the only way out, and it always returns to
                // account info.
                d.setCancelable(false);
                return d;
            }
            case DIALOG_FAILED_TRY_AGAIN:
            {
                // The try-again dialog only closes, which leaves the user here to enter the
                // amounts again.
                return HoloDialog.createWithButtonRes(
                    this,
                    getResources().getQuantityString(
                        R.plurals.ach_verification_attempt_failed,
                        remainingAttempts,
                        remainingAttempts),
                    R.string.close_lower);
            }
            case DIALOG_ACCOUNT_NOT_VERIFIED:
            {
                return HoloDialog.createWithButtonRes(this, getString(R.string.ach_verification_not_verified), R.string.close_lower);
            }
            case DIALOG_INSUFFICIENT_INPUT:
            {
                return HoloDialog.createWithButtonRes(this, getString(R.string.ach_verification_enter_all_inputs), R.string.close_lower);
            }
            case DIALOG_MAX_NUMBER_ATTEMPTS_REACHED:
            {
                HoloDialog d = new HoloDialog(this);
                d.setIconResource(R.drawable.ic_alert);
                d.setMessageRes(R.string.ach_failed_account_max_attempt_reached_msg);
                d.setPositiveButton(R.string.close_lower, new View.OnClickListener()
                {
                    @Override
                    public void onClick(View v)
                    {
                        d.dismiss();
                        returnToAccountInfo(VerifyACHAccountActivity.this);
                    }
                });
                d.setCancelable(false);
                return d;
            }
        }
        return null;
    }
}
