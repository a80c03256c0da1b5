/*
 * Shows a confirmation screen for a card deposit and submits it to the server. onResume reads the
 * amount and card details from the launching Intent, either a parcelled new card or the separate
 * fields of a saved card, and fills the four text views. The title bar's right button then calls
 * submitDeposit. Results come back through onServiceEvent on the UI thread: for a type 40 event,
 * status 10 refreshes the account summary, status 11 maps server error codes to dialogs or a
 * toast, and status 60 reports a timeout; type 10 events show the success dialog from buildDialog
 * or a blocking error. The activity registers as a listener on both data managers in onCreate and
 * removes itself in onDestroy.
 */
package com.aldania.core.activity.creditcard;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.flurry.sdk.ei;
import com.greendot.walmart.prepaid.R;
import com.aldania.core.activity.BaseActivity;
import com.aldania.core.activity.deposit.DepositMainActivity;
import com.aldania.core.data.Money;
import com.aldania.core.data.gdc.CreditCard;
import com.aldania.core.data.gdc.DepositExternalFundingRequest;
import com.aldania.core.data.gdc.ExternalCardInfoFields;
import com.aldania.core.data.gdc.GdcResponse;
import com.aldania.core.data.gdc.enums.SummaryType;
import com.aldania.core.extension.HoloDialog;
import com.aldania.core.managers.AccountDataManager;
import com.aldania.core.managers.UserDataManager;
import com.aldania.core.network.account.packets.DepositExternalFundingPacket;
import com.aldania.core.network.account.packets.PendingTransactionsPacket;
import com.aldania.core.service.CoreServices;
import com.aldania.core.util.LptNetworkErrorMessage;
import com.aldania.core.util.LptUtil;

import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.util.Currency;

public class CreditCardSummaryActivity extends BaseActivity
{
  /**
   * Both managers are set in onCreate; submitDeposit and onServiceEvent dereference them, so
   * neither may run before onCreate has.
   */
  public UserDataManager dataManager;
  public AccountDataManager accountDataManager;

  public TextView amountView;
  public TextView cardholderView;
  public TextView cardInfoView;
  public TextView addressView;

  /**
   * Non-null only when the Intent carried a newly entered card; submitDeposit uses this to choose
   * between sending full card fields and sending only cardCvv with savedCardId.
   */
  public CreditCard card;
  /**
   * Set only for a saved card, and sent as the security code when card is null.
   */
  public String cardCvv;
  public String cardHolder;
  public String maskedCardNumber;

  /**
   * For a saved card a missing extra leaves -1, and onResume then leaves out the month/year line.
   */
  public int expiryMonth;
  public int expiryYear;

  public String addressStreet;
  public String addressStreet2;
  public String addressCity;
  public String savedState;
  public String addressZip;

  /**
   * Stays null for a newly entered card, so request.CardID is null in that case.
   */
  public String savedCardId;

  // Intent vars
  public boolean rememberCard = false;
  /**
   * Amount in cents from the USPenny extra; 0 when the extra is absent.
   */
  public long amountPennies;

  /**
   * Builds a funding request from the activity's current fields and sends it through the prepaid
   * account manager. With declined true, the call made from the warning dialog in onServiceEvent,
   * SaveCard is forced to false and UserAgreement is true; a normal submit uses rememberCard and
   * sets UserAgreement to false.
   */
  public static void submitDeposit(CreditCardSummaryActivity activity, boolean declined) {
    DepositExternalFundingRequest request = new DepositExternalFundingRequest();
    request.Amount = Money.fromPennies(activity.amountPennies);

    if (declined) {
      request.SaveCard = Boolean.FALSE;
    }
    else {
      request.SaveCard = activity.rememberCard;
    }

    // A new card sends its full details plus the user's primary email; a saved card is named by
    // CardID below and only its CVV is sent.
    if (activity.card != null) {
      request.CardInfo = new ExternalCardInfoFields(activity.card);
      request.CardInfo.ConfirmationEmailAddress = activity.dataManager.primaryEmail;
    }
    else {
      request.SecurityCode = activity.cardCvv;
    }

    request.AccountID = activity.dataManager.getPrimaryAccountId();
    request.CardID = activity.savedCardId;
    request.UserAgreement = declined;
    AccountDataManager accountDataManager = activity.accountDataManager;
    // The cache is expired before the request goes out, so it is already expired by the time any
    // reply is handled.
    PendingTransactionsPacket.cache.expire();
    // 10 and 11 are the same status values onServiceEvent tests for the type 40 event.
    accountDataManager.sendRequest(activity, new DepositExternalFundingPacket(accountDataManager.session, request), 10, 11);
  }

  @Override
  public void onServiceEvent(final int dataType, final int statusCode, final Object data)
  {
    // Every branch works with dialogs or views, so the whole handler is posted to the UI thread.
    runOnUiThread(new Runnable()
    {
      @Override
      public void run()
      {
        // Status 10 marks the summary stale and asks for a partial refresh with details for the
        // prepaid account; this branch does not dismiss the progress dialog.
        if (dataType == 40 && statusCode == 10)
        {
          dataManager.markSummaryStale();
          dataManager.includeSummaryDetails = true;

          String accountID = dataManager.getPrepaidAccountId();
          dataManager.refreshSummary(CreditCardSummaryActivity.this, accountID, SummaryType.Partial);

          ei.H("deposit.state.initialDepositCompleted", ei.t("Method", "Card Deposit"));
        }
        else if (dataType == 40 && statusCode == 11)
        {
          // data is cast without a type check, so for this status the sender must pass a
          // GdcResponse or null.
          final GdcResponse response = (GdcResponse)data;
          dismissProgressDialog();

          // confirm if user wants to continue depositing this card
          if (GdcResponse.findErrorCode(response, new int[] {30416032,
                                                             30416035})) {
            // Codes 30416032 and 30416035 get a two-button dialog instead of a plain message: one
            // button closes this screen, the other resubmits with declined set to true. Because
            // the dialog cannot be cancelled, the user has to pick one.
            HoloDialog dialog = new HoloDialog(CreditCardSummaryActivity.this);
            dialog.setMessageRes(R.string.warning_not_a_debit_card);
            dialog.setCancelable(false);
            dialog.setIconResource(R.drawable.ic_alert);

            dialog.setPositiveButton(R.string.dialog_use_another_card, new View.OnClickListener()
            {
              @Override
              public void onClick(View view)
              {
                dialog.cancel();
                finish();
              }
            });

            dialog.setNegativeButton(R.string.dialog_use_this_card, new View.OnClickListener()
            {
              @Override
              public void onClick(View view)
              {
                dialog.cancel();
                showProgressDialog(R.string.please_wait);
                // Resubmits the same fields; see submitDeposit for what declined changes in the
                // request.
                submitDeposit(CreditCardSummaryActivity.this, true);
              }
            });

            dialog.show();
          }
          else if (GdcResponse.findErrorCode(response, 599)) { HoloDialog.createWithMessageRes(CreditCardSummaryActivity.this, R.string.debit_card_not_in_card_list); }
          else if (GdcResponse.findErrorCode(response, 600)) { HoloDialog.createWithMessageRes(CreditCardSummaryActivity.this, R.string.debit_card_cant_save_empty_card); }
          else if (GdcResponse.findErrorCode(response, 601)) { HoloDialog.createWithMessageRes(CreditCardSummaryActivity.this, R.string.debit_card_card_id_not_specified); }
          else if (GdcResponse.findErrorCode(response, 602)) { HoloDialog.createWithMessageRes(CreditCardSummaryActivity.this, R.string.debit_card_card_name_not_match_account_name); }
          else if (GdcResponse.findErrorCode(response, 30416003)) { HoloDialog.createWithMessageRes(CreditCardSummaryActivity.this, R.string.debit_card_funding_failed); }
          else if (GdcResponse.findErrorCode(response, 30416030)) { HoloDialog.createWithMessageRes(CreditCardSummaryActivity.this, R.string.debit_card_invalid_card); }
          else if (GdcResponse.findErrorCode(response, 30416033)) { HoloDialog.createWithMessageRes(CreditCardSummaryActivity.this, R.string.debit_card_unable_to_save_card); }
          else if (GdcResponse.findErrorCode(response, 30416034)) { HoloDialog.createWithMessageRes(CreditCardSummaryActivity.this, R.string.debit_card_ipaudit_declined); }
          else if (GdcResponse.findErrorCode(response, 30416041)) { HoloDialog.createWithMessageRes(CreditCardSummaryActivity.this, R.string.debit_card_init_max_limit_failed); }
          else if (GdcResponse.findErrorCode(response, 30416042)) { HoloDialog.createWithMessageRes(CreditCardSummaryActivity.this, R.string.debit_card_init_min_limit_failed); }
          else if (GdcResponse.findErrorCode(response, 30416043)) { HoloDialog.createWithMessageRes(CreditCardSummaryActivity.this, R.string.debit_card_ongoing_max_limit_failed); }
          else if (GdcResponse.findErrorCode(response, 30416044)) { HoloDialog.createWithMessageRes(CreditCardSummaryActivity.this, R.string.debit_card_ongoing_min_limit_failed); }
          else if (GdcResponse.findErrorCode(response, 30416045)) { HoloDialog.createWithMessageRes(CreditCardSummaryActivity.this, R.string.debit_card_daily_max_limit_failed); }
          else if (GdcResponse.findErrorCode(response, 30416046)) { HoloDialog.createWithMessageRes(CreditCardSummaryActivity.this, R.string.debit_card_monthly_max_limit_failed); }
          else if (GdcResponse.findErrorCode(response, 30416062)) { HoloDialog.createWithMessageRes(CreditCardSummaryActivity.this, R.string.debit_card_velocity_limit); }
          else {
            // Reached only when none of the codes above matched. Checks run top to bottom and the
            // first match wins; a null response is tested first and also logs client code 110600,
            // and any code not listed falls back to the debit_funding_00000000 text.
            String errorMessage;
            if (GdcResponse.isNullResponse(response)) {
              errorMessage = CreditCardSummaryActivity.this.getString(R.string.generic_error_msg);
              LptNetworkErrorMessage.logClientErrorCode(110600);
            }
            else if (GdcResponse.findErrorCode(response, 20310005)) { errorMessage = CreditCardSummaryActivity.this.getString(R.string.debit_funding_20310005); }
            else if (GdcResponse.findErrorCode(response, 30416030)) { errorMessage = CreditCardSummaryActivity.this.getString(R.string.debit_funding_30416030); }
            else if (GdcResponse.findErrorCode(response, 30416003)) { errorMessage = CreditCardSummaryActivity.this.getString(R.string.debit_funding_30416003); }
            else if (GdcResponse.findErrorCode(response, 30416032)) { errorMessage = CreditCardSummaryActivity.this.getString(R.string.debit_funding_30416032); }
            else if (GdcResponse.findErrorCode(response, 30416034)) { errorMessage = CreditCardSummaryActivity.this.getString(R.string.debit_funding_30416034); }
            else if (GdcResponse.findErrorCode(response, 599)) { errorMessage = CreditCardSummaryActivity.this.getString(R.string.debit_funding_599); }
            else if (GdcResponse.findErrorCode(response, 600)) { errorMessage = CreditCardSummaryActivity.this.getString(R.string.debit_funding_600); }
            else if (GdcResponse.findErrorCode(response, 601)) { errorMessage = CreditCardSummaryActivity.this.getString(R.string.debit_funding_601); }
            else if (GdcResponse.findErrorCode(response, 30210003)) { errorMessage = CreditCardSummaryActivity.this.getString(R.string.debit_funding_30210003); }
            else if (GdcResponse.findErrorCode(response, 562)) { errorMessage = CreditCardSummaryActivity.this.getString(R.string.debit_funding_562); }
            else if (GdcResponse.findErrorCode(response, 563)) { errorMessage = CreditCardSummaryActivity.this.getString(R.string.debit_funding_563); }
            else if (GdcResponse.findErrorCode(response, 564)) { errorMessage = CreditCardSummaryActivity.this.getString(R.string.debit_funding_564); }
            else if (GdcResponse.findErrorCode(response, 20310019)) { errorMessage = CreditCardSummaryActivity.this.getString(R.string.debit_funding_20310019); }
            else if (GdcResponse.findErrorCode(response, 20316035)) { errorMessage = CreditCardSummaryActivity.this.getString(R.string.debit_funding_20316035); }
            else if (GdcResponse.findErrorCode(response, 20316036)) { errorMessage = CreditCardSummaryActivity.this.getString(R.string.debit_funding_20316036); }
            else if (GdcResponse.findErrorCode(response, 30416041)) { errorMessage = CreditCardSummaryActivity.this.getString(R.string.debit_funding_30416041); }
            else if (GdcResponse.findErrorCode(response, 30416042)) { errorMessage = CreditCardSummaryActivity.this.getString(R.string.debit_funding_30416042); }
            else if (GdcResponse.findErrorCode(response, 30416043)) { errorMessage = CreditCardSummaryActivity.this.getString(R.string.debit_funding_30416043); }
            else if (GdcResponse.findErrorCode(response, 30416044)) { errorMessage = CreditCardSummaryActivity.this.getString(R.string.debit_funding_30416044); }
            else if (GdcResponse.findErrorCode(response, 30416045)) { errorMessage = CreditCardSummaryActivity.this.getString(R.string.debit_funding_30416045); }
            else if (GdcResponse.findErrorCode(response, 30416046)) { errorMessage = CreditCardSummaryActivity.this.getString(R.string.debit_funding_30416046); }
            else if (GdcResponse.findErrorCode(response, 30416060)) { errorMessage = CreditCardSummaryActivity.this.getString(R.string.debit_funding_30416060); }
            else { errorMessage = CreditCardSummaryActivity.this.getString(R.string.debit_funding_00000000); }
            LptNetworkErrorMessage.showErrorToast(CreditCardSummaryActivity.this, response, errorMessage);
          }
         }
        else if (dataType == 40 && statusCode == 60)
        {
          // Status 60 marks the summary stale as the success branch does, then shows the
          // deposit_timeout text with an OK button.
          dismissProgressDialog();
          dataManager.markSummaryStale();
          HoloDialog.createWithButtonRes(
            CreditCardSummaryActivity.this,
            CreditCardSummaryActivity.this.getString(R.string.deposit_timeout),
            R.string.ok);
        }
        else if (dataType == 10 && statusCode == 0)
        {
          // Type 10 with status 0 clears the manager's scheduled payments and opens id 1905, the
          // success dialog that buildDialog builds.
          dismissProgressDialog();

          accountDataManager.clearScheduledPayments();
          showAlertDialog(1905);
        }
        else if (dataType == 10 && statusCode == 1)
        {
          // Type 10 with status 1 passes 110005 as the client code for the blocking error.
          dismissProgressDialog();

          GdcResponse response = (GdcResponse)data;
          LptNetworkErrorMessage.showBlockingIssueError(CreditCardSummaryActivity.this, response, 110005);
        }
      }
    });
  }

  @Override
  public void onCreate(Bundle savedInstanceState)
  {
    super.onCreate(savedInstanceState);
    // Android throws if a window feature is requested after content has been added, so this call
    // must stay before setContentView.
    this.requestWindowFeature(Window.FEATURE_NO_TITLE);
    setContentView(R.layout.activity_deposit_credit_card_verify);

    titleBar.setTitleAndRightText(R.string.credit_card_verify_title, R.string.credit_card_next_deposit);
    amountView = (TextView)findViewById(R.id.deposit_amount);
    cardholderView = (TextView)findViewById(R.id.deposit_cardholder);
    cardInfoView = (TextView)findViewById(R.id.deposit_card_info);
    addressView = (TextView)findViewById(R.id.deposit_cardholder_address);

    // Submits a normal deposit; the progress dialog shown here is dismissed by the failure,
    // timeout and type 10 handlers in onServiceEvent.
    titleBar.setRightButtonClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v)
      {
        showProgressDialog(R.string.please_wait);
        submitDeposit(CreditCardSummaryActivity.this, false);
      }
    });

    dataManager = CoreServices.getUserDataManager();
    // Registered before the prepaid manager lookup, so even when that lookup fails and the screen
    // finishes, onDestroy still has this listener to remove.
    dataManager.addListener(this);

    // register with prepaid account data mgr
    accountDataManager = dataManager.getPrepaidAccountDataManager();
    if (accountDataManager == null)
    {
      // Without a prepaid account manager the screen closes; the return keeps addListener from
      // running on a null reference.
      finish();
      return;
    }
    accountDataManager.addListener(this);
  }

  @Override
  public void onDestroy()
  {
    super.onDestroy();
    dataManager.listeners.remove(this);
    // Null when onCreate exited early, hence the check; dataManager is set before that exit and
    // needs none.
    if (accountDataManager != null) {
      accountDataManager.listeners.remove(this);
    }
  }

  @Override
  public void onResume()
  {
    super.onResume();
    // The Intent is read on every resume, so coming back to this screen redraws from the same
    // extras.
    Intent intent = getIntent();

    amountPennies = intent.getLongExtra("USPenny", 0);
    rememberCard = intent.getBooleanExtra("CardRemember", false);

    // 1: newly entered card, 0: saved card
    int cardInputMethod = intent.getIntExtra("cardInputMethod", 2);

    // The default of 2 matches neither branch; the card fields then keep what they already held,
    // null or 0 on a first run, and the views show those values.
    if (cardInputMethod == 1) {
      // newCreditCard must be present for method 1, since card is dereferenced right away.
      card = intent.getParcelableExtra("newCreditCard");
      cardHolder = card.cardHolder;
      maskedCardNumber = card.getMaskedNumber();
      expiryMonth = card.expiryMonth;
      expiryYear = card.expiryYear;

      addressStreet = card.addressStreet1;
      addressStreet2 = card.addressStreet2;
      addressCity = card.addressCity;
      savedState = card.addressState;
      addressZip = card.addressZip;
    }
    else if (cardInputMethod == 0) {
      // For a saved card every value comes from its own extra and card is left unset, so
      // submitDeposit sends the CVV and savedCardId instead of card details.
      savedCardId = intent.getStringExtra("savedCardId");
      cardHolder = intent.getStringExtra("CardHolder");
      maskedCardNumber = intent.getStringExtra("MaskedCardNumber");
      cardCvv = intent.getStringExtra("CardCvv");
      expiryMonth = intent.getIntExtra("CardExpirationMonth", -1);
      expiryYear = intent.getIntExtra("CardExpirationYear", -1);
      addressStreet = intent.getStringExtra("address_street");
      addressStreet2 = intent.getStringExtra("address_street_2");
      addressCity = intent.getStringExtra("address_city");
      savedState = intent.getStringExtra("address_state");
      addressZip = intent.getStringExtra("address_zip");
    }

    // The five address parts are passed as read, so any of them may be null when its extra was
    // missing.
    CharSequence fullAddress = LptUtil.formatAddress(addressStreet, addressStreet2, addressCity, savedState, addressZip);
    addressView.setText(fullAddress);

    // The currency is pinned to USD while symbol placement and separators still follow the default
    // locale.
    DecimalFormat formatter = (DecimalFormat)NumberFormat.getCurrencyInstance();
    formatter.setCurrency(Currency.getInstance("USD"));
    amountView.setText(formatter.format(Money.fromPennies(amountPennies).doubleValue()));

    cardholderView.setText(cardHolder);

    StringBuilder cardInfoBuilder = new StringBuilder();
    // Html.fromHtml below turns the <br /> into a line break, putting the month/year on a second
    // line.
    cardInfoBuilder.append(maskedCardNumber).append("<br />");
    // If a saved card's expiration extras are both missing, both values are -1 and only the masked
    // number is shown.
    if (expiryMonth != -1
      && expiryYear != -1) {
      cardInfoBuilder.append(getString(R.string.month_slash_year, expiryMonth, expiryYear));
    }
    cardInfoView.setText(Html.fromHtml(cardInfoBuilder.toString()));
  }

  @Override
  public Dialog buildDialog(int id)
  {
    // Only id 1905 is built here; any other id returns null.
    if (id == 1905)
    {
      final HoloDialog dialog = new HoloDialog(this);
      // The message shows the amount from amountPennies, the same value shown in amountView.
      dialog.setMessage(getString(R.string.deposit_finish_credit_card_xfer_success, LptUtil.formatPenniesAsDollars(amountPennies)));
      dialog.setCancelable(false);
      dialog.setIconResource(R.drawable.ic_pop_success);
      dialog.setPositiveButton(R.string.ok, new View.OnClickListener()
      {
        @Override
        public void onClick(View view)
        {
          dialog.cancel();
          Intent intent = new Intent(CreditCardSummaryActivity.this, DepositMainActivity.class);
          // If DepositMainActivity is already in this task, CLEAR_TOP closes every activity above
          // it instead of adding another copy on top; finish then closes this screen as well.
          intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
          startActivity(intent);
          finish();
        }
      });
      return dialog;
    }

    return null;
  }
}
