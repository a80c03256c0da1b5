/*
 * Confirms a card deposit before sending it. onResume reads the amount and card details from the
 * launching Intent and shows them, and the title bar's right button sends a
 * DepositExternalFundingRequest through AccountDataManager. Results come back later in
 * onServiceResult. The activity gets them by registering as a listener on both the user and
 * account data managers in onCreate, and it unregisters in onDestroy. A successful deposit
 * invalidates the cached summary time and fetches a partial summary; when that fetch reports back,
 * transactions are reset and a success dialog leads back to DepositMainActivity. Failure codes are
 * mapped to string resources, and two codes offer a retry that resends the request with the user
 * agreement flag set.
 */
package com.zenlero.activity.creditcard;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.app.res.DrawableResources;
import com.app.res.IdRes;
import com.app.res.LayoutIds;
import com.app.res.StringRes;
import com.zenlero.activity.BaseActivity;
import com.zenlero.activity.deposit.DepositMainActivity;
import com.zenlero.data.Money;
import com.zenlero.data.gdc.CreditCard;
import com.zenlero.data.gdc.DepositExternalFundingRequest;
import com.zenlero.data.gdc.ExternalCardInfoFields;
import com.zenlero.data.gdc.GdcResponse;
import com.zenlero.extension.HoloDialog;
import com.zenlero.extension.LptProgressDialog;
import com.zenlero.framework.inf.ILptServiceListener;
import com.zenlero.managers.AccountDataManager;
import com.zenlero.managers.FlurryManager;
import com.zenlero.managers.UserDataManager;
import com.zenlero.service.CoreServices;
import com.zenlero.util.LptNetworkErrorMessage;
import com.zenlero.util.LptUtil;

import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.util.Currency;
import java.util.HashMap;

public class CreditCardSummaryActivity extends BaseActivity implements ILptServiceListener {
    /**
     * Deposit amount in cents, read from the "USPenny" extra in onResume (0 when absent). It feeds
     * both the request, through Money.fromPennies, and every amount the screen displays.
     */
    long pennies;

    String cardHolder;
    String maskedNumber;
    String securityCode;
    int expiryMonth;
    int expiryYear;
    String addressStreet1;
    String addressStreet2;
    String addressCity;
    String addressState;
    String addressZip;
    /**
     * The user's choice to keep the card, read from the "CardRemember" extra; it is ignored and
     * sent as false on the agreement retry.
     */
    boolean saveCard = false;

    /**
     * Filled only on the saved-card path (cardInputMethod 0); on other paths it stays null and is
     * still copied into CardID.
     */
    String savedCardId;
    /**
     * Non-null only on the manually entered card path, and its presence decides whether a request
     * carries the full card fields or just the security code.
     */
    CreditCard creditCard;
    UserDataManager userDataManager;
    AccountDataManager accountDataManager;
    LptProgressDialog progressDialog2 = null;

    TextView cardholderView;
    TextView cardInfoView;
    TextView addressView;
    TextView amountView;
    /**
     * Dialog id passed to presentDialog after a successful summary fetch and matched in
     * createDialog to build the success dialog.
     */
    private final int DEPOSIT_CREDIT_CARD_SUCCESSFUL = 3;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Removes the platform title so the custom titleBar is the only header;
        // requestWindowFeature has to run before setContentView, otherwise the platform throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(LayoutIds.activity_deposit_credit_card_verify);
        titleBar.setTitleAndRightButton(StringRes.credit_card_verify_title,
                StringRes.credit_card_next_deposit);

        amountView = (TextView) findViewById(IdRes.deposit_amount);
        cardholderView = (TextView) findViewById(IdRes.deposit_cardholder);
        cardInfoView = (TextView) findViewById(IdRes.deposit_card_info);
        addressView = (TextView) findViewById(IdRes.deposit_cardholder_address);

        // The handler reads the fields that onResume fills in, so it depends on onResume having
        // run. Here userAgreement is false, so the user's saveCard choice is passed through
        // unchanged.
        titleBar.setRightButtonClickListener(new View.OnClickListener() {
            public void onClick(View v) {

                showProgressDialog(StringRes.please_wait);
                boolean userAgreement = false;

                DepositExternalFundingRequest dreq = new DepositExternalFundingRequest();
                dreq.Amount = Money.fromPennies(pennies);
                if (userAgreement) {
                    dreq.SaveCard = false;
                } else {
                    dreq.SaveCard = saveCard;
                }

                // A manually entered card sends its full details plus the user's primary email for
                // the confirmation; a saved card is identified by CardID and only adds the
                // security code from the extras.
                if (creditCard != null){
                    dreq.CardInfo = new ExternalCardInfoFields(creditCard);
                    dreq.CardInfo.ConfirmationEmailAddress = userDataManager.primaryEmail;
                }
                else{
                    dreq.SecurityCode = securityCode;
                }

                dreq.AccountID = userDataManager.getPrimaryAccountId();
                dreq.CardID = savedCardId;
                dreq.UserAgreement = userAgreement;
                // The answer arrives through onServiceResult, and the progress dialog shown above
                // stays up until a result branch hides it.
                accountDataManager.depositExternalFunding(CreditCardSummaryActivity.this, dreq);
            }
        });


        // userDataManager is assigned and registered before the account-manager check, because
        // onDestroy dereferences it unconditionally even when the activity finishes early below.
        userDataManager = CoreServices.instance.userDataManager;
        userDataManager.addListener(this);

        accountDataManager = userDataManager.getPrepaidAccountDataManager();

        // Without a prepaid account data manager no deposit can be sent, so the screen closes;
        // onDestroy checks for null before unregistering for this case.
        if (accountDataManager == null)
            finish();
        else
            accountDataManager.addListener(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        Intent intent = getIntent();
        // Extras are read again on every resume, so the fields and views are refilled from the
        // launching Intent each time the screen comes back to the foreground.
        pennies = intent.getLongExtra("USPenny", 0);
        saveCard = intent.getBooleanExtra("CardRemember",false);
        // The default of 2 matches neither branch below, so the card fields keep whatever values
        // they already hold.
        int cardInputType = intent.getIntExtra("cardInputMethod", 2);
        if (cardInputType == 1) { // new manual entered card
            // The parcelable card supplies every display field, and no security code is copied,
            // because the whole card object travels in the request.
            creditCard = intent.getParcelableExtra("newCreditCard");
            cardHolder = creditCard.cardHolder;
            maskedNumber = creditCard.getMaskedNumber();
            expiryMonth = creditCard.expiryMonth;
            expiryYear = creditCard.expiryYear;
            addressStreet1 = creditCard.addressStreet1;
            addressStreet2 = creditCard.addressStreet2;
            addressCity = creditCard.addressCity;
            addressState = creditCard.addressState;
            addressZip = creditCard.addressZip;

        }
        else if (cardInputType == 0)
    {
        // pick from saved cards
        savedCardId = intent.getStringExtra("savedCardId");
        cardHolder = intent.getStringExtra("CardHolder");
        maskedNumber = intent.getStringExtra("MaskedCardNumber");
        securityCode = intent.getStringExtra("CardCvv");
        // -1 marks a missing expiry part, and the display code below uses it to leave the expiry
        // line out.
        expiryMonth = intent.getIntExtra("CardExpirationMonth", -1);
        expiryYear = intent.getIntExtra("CardExpirationYear", -1);
        addressStreet1 = intent.getStringExtra("address_street");
        addressStreet2 = intent.getStringExtra("address_street_2");
        addressCity = intent.getStringExtra("address_city");
        addressState = intent.getStringExtra("address_state");
        addressZip = intent.getStringExtra("address_zip");
    }

        // The address parts are joined into an HTML string by LptUtil.formatAddress, which is why
        // the text goes through Html.fromHtml.
        addressView.setText(Html.fromHtml(LptUtil.formatAddress(addressStreet1, addressStreet2, addressCity, addressState, addressZip)));

        // Uses the device locale's currency style with the currency forced to USD; for example,
        // 12345 pennies become 123.45 and show as $123.45 in a US locale.
        DecimalFormat df = (DecimalFormat) NumberFormat.getCurrencyInstance();
        df.setCurrency(Currency.getInstance("USD"));
        amountView.setText(df.format(pennies/100.0));

        cardholderView.setText(cardHolder);
        StringBuilder sb = new StringBuilder();
        String cardNum = maskedNumber;
        sb.append(cardNum).append("<br />");
        // The expiry is added on a second line after the masked number, with the month zero-padded
        // to two digits, so month 3 shows as 03. It is left out when either part is -1.
        if (expiryMonth != -1 && expiryYear != -1)
            sb.append(String.format("%02d/%d", expiryMonth, expiryYear));
        cardInfoView.setText(Html.fromHtml(sb.toString()));
    }

    @Override
    public void onStart() {
        super.onStart();
        // The analytics session covers the period while the screen is visible and is paired with
        // endSession in onStop.
        FlurryManager.startSession(this);
    }

    @Override
    public void onStop() {
        super.onStop();
        FlurryManager.endSession(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Mirrors the registrations in onCreate. The account manager may be null when onCreate
        // finished early, hence the guard.
        userDataManager.removeListener(this);
        if (accountDataManager != null)
            accountDataManager.removeListener(this);
    }

    /**
     * Builds the dialog for an id. Only DEPOSIT_CREDIT_CARD_SUCCESSFUL is handled, and any other
     * id returns null.
     */
    @Override
    final protected Dialog createDialog(int id) {
        HoloDialog dialog = null;

        switch (id) {
            case DEPOSIT_CREDIT_CARD_SUCCESSFUL:
                final HoloDialog dlg = new HoloDialog(this);
                // The amount is formatted by LptUtil.formatPennies and inserted into the success
                // message string.
                String strUSPenny = LptUtil.formatPennies(pennies);
                dlg.setMessage(getString(StringRes.deposit_finish_credit_card_xfer_success, strUSPenny));
                // The dialog cannot be cancelled, so the OK button is the only way out, and it
                // does the navigation below.
                dlg.setCancelable(false);
                dlg.setIconRes(DrawableResources.ic_pop_success);
                dlg.setPositiveButton(StringRes.okay, new View.OnClickListener() {
                    public void onClick(View v) {
                        dlg.cancel();
                        // now go back to deposit main activity
                        Intent intent = new Intent(CreditCardSummaryActivity.this, DepositMainActivity.class);
                        userDataManager.sessionActive = true;
                        // With FLAG_ACTIVITY_CLEAR_TOP, an existing DepositMainActivity in the
                        // task is brought forward and the activities above it are closed, rather
                        // than a new copy being stacked.
                        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        startActivity(intent);

                        // The campaign event is logged only when campaign parameters are present.
                        HashMap<String, String> params = LptUtil.getCampaignParams();
                        if (params != null)
                            FlurryManager.logEventWithParams("Campaign: initial funding done", params);
                        finish();
                    }
                });

                dialog = dlg;
                break;
        }

        return dialog;
    }

    @Override
    public final void onServiceResult(final int requestCode, final int resultCode, final Object result) {
        // All handling is posted to the UI thread, because every branch shows or hides dialogs and
        // touches activity state.
        this.runOnUiThread(new Runnable() {
            public void run() {
                /* Check account and transactions list */
                if (requestCode == 40) {
                    if (resultCode == 10) {
                        HashMap<String, String> flurryParams = FlurryManager.singletonMap("Card Deposit", "Success");
                        FlurryManager.logEventWithParams("Card Deposit: Deposit", flurryParams);

                        // Force new account summary request to be sent to the core on next Account Balance load
                        userDataManager.lastSummaryTime = 0;

                        // The progress dialog stays visible on purpose: the requestCode 10 branch
                        // below hides it once this fetch answers, and then presents the success
                        // dialog.
                        userDataManager.fetchPartialSummary(CreditCardSummaryActivity.this, userDataManager.getPrepaidAccountId());
                        flurryParams = FlurryManager.singletonMap("Method", "Card Deposit");
                        FlurryManager.logEventWithParams("INITIAL DEPOSIT COMPLETED", flurryParams);
                    } else if (resultCode == 11) {
                        // Failure is logged to analytics before the progress dialog is hidden and
                        // the user is shown a message or a choice.
                        GdcResponse resp = (GdcResponse) result;
                        HashMap<String, String> flurryParams = FlurryManager.singletonMap("Card Deposit", "Failure");
                        FlurryManager.logEventWithParams("Card Deposit: Deposit", flurryParams);

                        hideProgressDialog();

                        // Either of these two codes leads to a choice instead of an error. Using
                        // another card closes this screen and returns to the previous one. Using
                        // this card resends the deposit with UserAgreement true.
                        if (GdcResponse.findErrorCode(resp, new int[]{30416032, 30416035})) {
                            final HoloDialog dialog = new HoloDialog(CreditCardSummaryActivity.this);
                            dialog.setMessageRes(StringRes.warning_not_a_debit_card);
                            dialog.setCancelable(false);
                            dialog.setIconRes(DrawableResources.ic_alert);
                            dialog.setPositiveButton(StringRes.dialog_use_another_card, new View.OnClickListener() {
                                public void onClick(View view) {
                                    dialog.cancel();
                                    finish();
                                }
                            });
                            dialog.setNegativeButton(StringRes.dialog_use_this_card, new View.OnClickListener() {
                                public void onClick(View view) {
                                    dialog.cancel();

                                    // Builds the same request as the right-button handler, except
                                    // that userAgreement is true, so SaveCard is sent as false
                                    // whatever the user chose.
                                    showProgressDialog(StringRes.please_wait);
                                    boolean userAgreement = true;

                                    DepositExternalFundingRequest dreq = new DepositExternalFundingRequest();
                                    dreq.Amount = Money.fromPennies(pennies);
                                    if (userAgreement) {
                                        dreq.SaveCard = false;
                                    } else {
                                        dreq.SaveCard = saveCard;
                                    }

                                    if (creditCard != null) {
                                        dreq.CardInfo = new ExternalCardInfoFields(creditCard);
                                        dreq.CardInfo.ConfirmationEmailAddress = userDataManager.primaryEmail;
                                    } else {
                                        dreq.SecurityCode = securityCode;
                                    }

                                    dreq.AccountID = userDataManager.getPrimaryAccountId();
                                    dreq.CardID = savedCardId;
                                    dreq.UserAgreement = userAgreement;
                                    // The retry's result comes back through this same method under
                                    // requestCode 40, so a second failure goes through the same
                                    // handling again.
                                    accountDataManager.depositExternalFunding(CreditCardSummaryActivity.this, dreq);
                                }
                            });
                            dialog.show();

                        } else {

                            // -1 means no mapped message. The chain tests codes in order, and the
                            // first code that findErrorCode matches picks the message.
                            int msgStrRes = -1;
                            if (GdcResponse.findErrorCode(resp, 599))
                                msgStrRes = StringRes.debit_card_not_in_card_list;
                            else if (GdcResponse.findErrorCode(resp, 600))
                                msgStrRes = StringRes.debit_card_cant_save_empty_card;
                            else if (GdcResponse.findErrorCode(resp, 601))
                                msgStrRes = StringRes.debit_card_card_id_not_specified;
                            else if (GdcResponse.findErrorCode(resp, 602))
                                msgStrRes = StringRes.debit_card_card_name_not_match_account_name;
                            else if (GdcResponse.findErrorCode(resp, 30416003))
                                msgStrRes = StringRes.debit_card_funding_failed;
                            else if (GdcResponse.findErrorCode(resp, 30416030))
                                msgStrRes = StringRes.debit_card_invalid_card;
                            else if (GdcResponse.findErrorCode(resp, 30416033))
                                msgStrRes = StringRes.debit_card_unable_to_save_card;
                            else if (GdcResponse.findErrorCode(resp, 30416034))
                                msgStrRes = StringRes.debit_card_ipaudit_declined;
                            else if (GdcResponse.findErrorCode(resp, 30416041))
                                msgStrRes = StringRes.debit_card_init_max_limit_failed;
                            else if (GdcResponse.findErrorCode(resp, 30416042))
                                msgStrRes = StringRes.debit_card_init_min_limit_failed;
                            else if (GdcResponse.findErrorCode(resp, 30416043))
                                msgStrRes = StringRes.debit_card_ongoing_max_limit_failed;
                            else if (GdcResponse.findErrorCode(resp, 30416044))
                                msgStrRes = StringRes.debit_card_ongoing_min_limit_failed;
                            else if (GdcResponse.findErrorCode(resp, 30416045))
                                msgStrRes = StringRes.debit_card_daily_max_limit_failed;
                            else if (GdcResponse.findErrorCode(resp, 30416046))
                                msgStrRes = StringRes.debit_card_monthly_max_limit_failed;
                            else if (GdcResponse.findErrorCode(resp, 30416062))
                                msgStrRes = StringRes.debit_card_velocity_limit;

                            // A mapped code gets a simple message dialog; anything else goes to
                            // LptNetworkErrorMessage with a detail string chosen below.
                            if (msgStrRes != -1)
                                HoloDialog.showMessage(CreditCardSummaryActivity.this, msgStrRes);
                            else {
                                // map the remaining error codes to a funding error text
                                String errorDetail;
                                // A specific detail text is chosen only when the response and its
                                // Response body exist; otherwise the generic error message is
                                // used. Codes not listed in the chain fall through to the
                                // debit_funding_00000000 text.
                                if (resp != null && resp.Response != null) {
                                    if (GdcResponse.findErrorCode(resp, 20310005))
                                        errorDetail = getString(StringRes.debit_funding_20310005);
                                    else if (GdcResponse.findErrorCode(resp, 30416030))
                                        errorDetail = getString(StringRes.debit_funding_30416030);
                                    else if (GdcResponse.findErrorCode(resp, 30416003))
                                        errorDetail = getString(StringRes.debit_funding_30416003);
                                    else if (GdcResponse.findErrorCode(resp, 30416032))
                                        errorDetail = getString(StringRes.debit_funding_30416032);
                                    else if (GdcResponse.findErrorCode(resp, 30416034))
                                        errorDetail = getString(StringRes.debit_funding_30416034);
                                    else if (GdcResponse.findErrorCode(resp, 599))
                                        errorDetail = getString(StringRes.debit_funding_599);
                                    else if (GdcResponse.findErrorCode(resp, 600))
                                        errorDetail = getString(StringRes.debit_funding_600);
                                    else if (GdcResponse.findErrorCode(resp, 601))
                                        errorDetail = getString(StringRes.debit_funding_601);
                                    else if (GdcResponse.findErrorCode(resp, 30210003))
                                        errorDetail = getString(StringRes.debit_funding_30210003);
                                    else if (GdcResponse.findErrorCode(resp, 562))
                                        errorDetail = getString(StringRes.debit_funding_562);
                                    else if (GdcResponse.findErrorCode(resp, 563))
                                        errorDetail = getString(StringRes.debit_funding_563);
                                    else if (GdcResponse.findErrorCode(resp, 564))
                                        errorDetail = getString(StringRes.debit_funding_564);
                                    else if (GdcResponse.findErrorCode(resp, 20310019))
                                        errorDetail = getString(StringRes.debit_funding_20310019);
                                    else if (GdcResponse.findErrorCode(resp, 20316035))
                                        errorDetail = getString(StringRes.debit_funding_20316035);
                                    else if (GdcResponse.findErrorCode(resp, 20316036))
                                        errorDetail = getString(StringRes.debit_funding_20316036);
                                    else if (GdcResponse.findErrorCode(resp, 30416041))
                                        errorDetail = getString(StringRes.debit_funding_30416041);
                                    else if (GdcResponse.findErrorCode(resp, 30416042))
                                        errorDetail = getString(StringRes.debit_funding_30416042);
                                    else if (GdcResponse.findErrorCode(resp, 30416043))
                                        errorDetail = getString(StringRes.debit_funding_30416043);
                                    else if (GdcResponse.findErrorCode(resp, 30416044))
                                        errorDetail = getString(StringRes.debit_funding_30416044);
                                    else if (GdcResponse.findErrorCode(resp, 30416045))
                                        errorDetail = getString(StringRes.debit_funding_30416045);
                                    else if (GdcResponse.findErrorCode(resp, 30416046))
                                        errorDetail = getString(StringRes.debit_funding_30416046);
                                    else if (GdcResponse.findErrorCode(resp, 30416060))
                                        errorDetail = getString(StringRes.debit_funding_30416060);
                                    else
                                        errorDetail = getString(StringRes.debit_funding_00000000);
                                } else {
                                    errorDetail = getString(StringRes.generic_error_msg);
                                }
                                // The response itself is passed along with the detail, so the
                                // error presenter gets both the server payload and the chosen
                                // text.
                                LptNetworkErrorMessage.showErrorMessage(CreditCardSummaryActivity.this, resp,
                                        errorDetail);
                            }
                        }
                        // Ends failure handling inside run(), so the progress dialog stays hidden
                        // and no summary fetch is started.
                        return;
                    } else if (resultCode == 60) {
                        // On timeout the cached summary time is zeroed, as on success, so the next
                        // balance load asks the core again, but no fetch is started here and no
                        // success dialog follows.
                        hideProgressDialog();

                        // Force new account summary request to be sent to the core on next Account Balance load
                        userDataManager.lastSummaryTime = 0;

                        HoloDialog.showMessage(CreditCardSummaryActivity.this, StringRes.deposit_timeout);
                    }
                } else if (requestCode == 10) {
                    // The summary fetch succeeded, so the cached transactions are reset and the
                    // deposit success dialog is shown by its id.
                    if (resultCode == 0) {

                        hideProgressDialog();

                        accountDataManager.resetTransactions();
                        presentDialog(DEPOSIT_CREDIT_CARD_SUCCESSFUL);
                    } else if (resultCode == 1) {

                        // The fetch failed after a deposit that already succeeded, so only a plain
                        // message is shown and the success dialog never appears.
                        hideProgressDialog();

                        LptUtil.showMessage(CreditCardSummaryActivity.this, "failed to get account summary!");
                    }
                }
            }
        });
    }
}
