/*
 * Shows the pay menu with three possible rows (pay a person, pay a business, paper checks), whose
 * visibility and text colour come from feature flags and allow conditions on the user data
 * manager. onCreate registers this activity as a listener on the user manager and the prepaid
 * account manager, and onDestroy removes both registrations. onResume either refreshes a stale
 * summary, hiding the option block behind a loading dialog until onServiceEvent reports back, or
 * lays the rows out at once through updatePaymentOptions. Each row tap checks for a coming-soon
 * condition and then the account status before starting a feature flow or loading payment history.
 * Service 40 events with result 28 or 29 start the send-money flow.
 */
package com.aldania.core.activity.payment;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.ContextCompat;

import com.flurry.sdk.ei;
import com.greendot.walmart.prepaid.R;
import com.aldania.core.activity.RootActivity;
import com.aldania.core.activity.TopLevelActivity;
import com.aldania.core.activity.payment.paperchecks.PaperCheckComingSoonActivity;
import com.aldania.core.data.gdc.AccountFields;
import com.aldania.core.data.gdc.GdcResponse;
import com.aldania.core.data.gdc.enums.CardAccountStatusReasonEnum;
import com.aldania.core.data.gdc.enums.FeatureAllowConditionEnum;
import com.aldania.core.data.gdc.enums.SummaryType;
import com.aldania.core.extension.HoloDialog;
import com.aldania.core.extension.LptTextView;
import com.aldania.core.log.Logging;
import com.aldania.core.managers.AccountDataManager;
import com.aldania.core.managers.UserDataManager;
import com.aldania.core.service.CoreServices;
import com.aldania.core.util.LptNetworkErrorMessage;
import com.aldania.core.util.LptUtil;

public class PaymentMainActivity extends TopLevelActivity {

    /**
     * Set in onCreate and read by every click handler and by updatePaymentOptions, so none of them
     * may run before onCreate.
     */
    public UserDataManager userDataManager;

    /**
     * Row views looked up once in onCreate; updatePaymentOptions switches them between VISIBLE and
     * GONE.
     */
    public View payBusinessLayout;
    public View payAPersonLayout;
    public View paperChecksLayout;
    /**
     * Prepaid account manager taken from the user manager; used to load payment history and
     * unregistered in onDestroy.
     */
    public AccountDataManager accountDataManager;

    @Override
    public void onServiceEvent(int serviceId, int resultCode, Object response) {
        super.onServiceEvent(serviceId, resultCode, response);
        // All view changes are posted to the UI thread through runOnUiThread.
        runOnUiThread(new Runnable() {
            public void run() {
                // The progress dialog is closed for every event, including ones this screen
                // otherwise ignores, so a dialog opened by onResume or payAPersonClick does not
                // stay up.
                dismissProgressDialog();
                if (serviceId == 10) {
                    if (resultCode == 0) {
                        dismissProgressDialog();
                        // Result 0 for service 10 undoes the hiding done in onResume: the option
                        // block is shown again and the rows are rebuilt from the current flags.
                        findViewById(R.id.layout_p2p_billpay).setVisibility(View.VISIBLE);
                        updatePaymentOptions();
                    } else if (resultCode == 1) {
                        dismissProgressDialog();
                        GdcResponse gdcResponse = (GdcResponse) response;
                        // On result 1 the response is cast to GdcResponse and passed to the
                        // blocking error screen with client code 110004.
                        LptNetworkErrorMessage.showBlockingIssueError(PaymentMainActivity.this, gdcResponse, 110004);
                    }
                } else if (serviceId == 40) {
                    if (resultCode == 28) {
                        // Results 28 and 29 for service 40 both call refreshAccount with true,
                        // which starts the send-money flow rather than loading history again.
                        PaymentMainActivity.refreshAccount(PaymentMainActivity.this, true);
                    } else if(resultCode == 29) {
                        PaymentMainActivity.refreshAccount(PaymentMainActivity.this, true);
                    }
                }
            }
        });
    }

    @Override
    public void onBackPressed() {
        // Back relaunches the root activity with null instead of running the default back
        // handling, so this activity is not simply finished.
        RootActivity.relaunchRoot(this, null);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_payment_main);
        setTitleRes(R.string.pay);
        // Both managers come from CoreServices, and registering as a listener on each is how
        // onServiceEvent receives their results.
        userDataManager = CoreServices.getUserDataManager();
        userDataManager.addListener(this);
        accountDataManager = userDataManager.getPrepaidAccountDataManager();
        accountDataManager.addListener(this);

        payBusinessLayout = findViewById(R.id.pay_business_layout);
        payAPersonLayout = findViewById(R.id.pay_a_person_layout);
        paperChecksLayout = findViewById(R.id.paper_checks_layout);
        // Taps on the two rows are forwarded to the same public click methods, so behaviour is
        // identical however the method is reached.
        payBusinessLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                payABusinessClick(v);
            }
        });
        payAPersonLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                payAPersonClick(v);
            }
        });
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Removing this activity from both listener lists stops the managers from calling back
        // into a destroyed activity.
        userDataManager.listeners.remove(this);
        accountDataManager.listeners.remove(this);
    }

    public void onHelpClick(View v) {
        LptUtil.showHelpPage(this, getString(R.string.faq_send_money), true);
    }

    /**
     * A coming-soon allow condition takes priority and opens the placeholder screen. Otherwise the
     * flow starts only when isFeatureOffered is true. If neither holds, the tap does nothing.
     */
    public void onPaperCheckClicked(View view) {
        ei.H("paperCheck.action.paperCheckClicked", null);
        if (userDataManager.hasAllowConditionOf("WrittenCheck", FeatureAllowConditionEnum.AllowConditionComingSoon)) {
            startActivity(createClearTopIntent(PaperCheckComingSoonActivity.class));
        } else if (userDataManager.isFeatureOffered("WrittenCheck")) {
            CoreServices.instance.featureFlowManager.startWrittenCheckFlow(this, null);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // A stale summary hides the option block, shows a loading dialog and requests a partial
        // refresh; the rows are then laid out only when onServiceEvent sees result 0 for service
        // 10. A fresh summary lays them out immediately.
        if (userDataManager.isSummaryStale()) {
            findViewById(R.id.layout_p2p_billpay).setVisibility(View.GONE);
            showProgressDialog(R.string.dialog_loading_msg);
            userDataManager.refreshSummary(this, null, SummaryType.Partial);
        } else {
            updatePaymentOptions();
        }
    }

    /**
     * Each of the three options is shown only when isFeatureOffered returns true for its
     * feature key. The CRVNotRemoved condition greys the text but keeps the row visible and
     * clickable. The separators follow the visibility of their rows, so no stray divider is left
     * behind when a row is hidden.
     */
    public final void updatePaymentOptions() {
        if (userDataManager.isFeatureOffered("Payment.P2PSend")) {
            payAPersonLayout.setVisibility(View.VISIBLE);
            findViewById(R.id.payment_separator).setVisibility(View.VISIBLE);
            // Example: with Payment.P2PSend offered and CRVNotRemoved set, both title and byline
            // turn light grey; offered without that condition, the title is dark grey and the
            // byline mid grey.
            if (userDataManager.hasAllowConditionOf("Payment.P2PSend", FeatureAllowConditionEnum.AllowConditionCRVNotRemoved)) {
                ((LptTextView) findViewById(R.id.person_title)).setTextColor(
                        ContextCompat.getColor(this, R.color.zenlero_light_grey));
                ((TextView) findViewById(R.id.person_byline)).setTextColor(
                        ContextCompat.getColor(this, R.color.zenlero_light_grey));
            } else {
                ((LptTextView) findViewById(R.id.person_title)).setTextColor(
                        ContextCompat.getColor(this, R.color.zenlero_dark_grey));
                ((TextView) findViewById(R.id.person_byline)).setTextColor(
                        ContextCompat.getColor(this, R.color.zenlero_mid_grey));
            }
        } else {
            payAPersonLayout.setVisibility(View.GONE);
            findViewById(R.id.payment_separator).setVisibility(View.GONE);
        }

        if (userDataManager.isFeatureOffered("Payment.BillPay")) {
            payBusinessLayout.setVisibility(View.VISIBLE);
            // payment_separator_2 follows the business row in the same way payment_separator
            // follows the person row.
            findViewById(R.id.payment_separator_2).setVisibility(View.VISIBLE);
            if (userDataManager.hasAllowConditionOf("Payment.BillPay", FeatureAllowConditionEnum.AllowConditionCRVNotRemoved)) {
                ((LptTextView) findViewById(R.id.business_title)).setTextColor(
                        ContextCompat.getColor(this, R.color.zenlero_light_grey));
                ((TextView) findViewById(R.id.business_byline)).setTextColor(
                        ContextCompat.getColor(this, R.color.zenlero_light_grey));
            } else {
                ((LptTextView) findViewById(R.id.business_title)).setTextColor(
                        ContextCompat.getColor(this, R.color.zenlero_dark_grey));
                ((TextView) findViewById(R.id.business_byline)).setTextColor(
                        ContextCompat.getColor(this, R.color.zenlero_mid_grey));
            }
        } else {
            payBusinessLayout.setVisibility(View.GONE);
            findViewById(R.id.payment_separator_2).setVisibility(View.GONE);
        }

        if (userDataManager.isFeatureOffered("WrittenCheck")) {
            // Unlike the other two rows, the paper check row has no separator to toggle.
            paperChecksLayout.setVisibility(View.VISIBLE);

            if (userDataManager.hasAllowConditionOf("WrittenCheck", FeatureAllowConditionEnum.AllowConditionCRVNotRemoved)) {
                ((LptTextView) findViewById(R.id.check_title)).setTextColor(
                        ContextCompat.getColor(this, R.color.zenlero_light_grey));
                ((TextView) findViewById(R.id.check_byline)).setTextColor(
                        ContextCompat.getColor(this, R.color.zenlero_light_grey));
            } else {
                ((LptTextView) findViewById(R.id.check_title)).setTextColor(
                        ContextCompat.getColor(this, R.color.zenlero_dark_grey));
                ((TextView) findViewById(R.id.check_byline)).setTextColor(
                        ContextCompat.getColor(this, R.color.zenlero_mid_grey));
            }
        } else {
            paperChecksLayout.setVisibility(View.GONE);
        }
    }

    public void payABusinessClick(View v) {
        // A coming-soon condition opens the placeholder screen before any account data is read.
        if (userDataManager.hasAllowConditionOf("Payment.BillPay", FeatureAllowConditionEnum.AllowConditionComingSoon)) {
            startActivity(createClearTopIntent(BillPayComingSoonActivity.class));
        } else {
            AccountFields prepaidAccount = userDataManager.getPrepaidAccount();
            // Each missing link in the account, status and reason chain shows the same generic
            // toast but logs its own client code (140200, 140201, 140202), so logs show which link
            // was null.
            if (prepaidAccount == null) {
                Toast.makeText(this, R.string.generic_error_msg, Toast.LENGTH_LONG).show();
                LptNetworkErrorMessage.logClientErrorCode(140200);
            } else if (prepaidAccount.AccountStatus() == null) {
                Toast.makeText(this, R.string.generic_error_msg, Toast.LENGTH_LONG).show();
                LptNetworkErrorMessage.logClientErrorCode(140201);
            } else if (prepaidAccount.AccountStatus().CardAccountStatusReason() == null){
                Toast.makeText(this, R.string.generic_error_msg, Toast.LENGTH_LONG).show();
                LptNetworkErrorMessage.logClientErrorCode(140202);
            } else {
                CardAccountStatusReasonEnum csre = prepaidAccount.AccountStatus().CardAccountStatusReason();
                // With a reason present, LostStolen stops the tap with a dialog before any flow is
                // started.
                if (csre.equals(CardAccountStatusReasonEnum.LostStolen)) {
                    HoloDialog.createWithButtonRes(this, getString(R.string.payment_p2p_lost_stolen), R.string.ok);
                } else if (!userDataManager.isFundingBlocked()) {
                    HoloDialog.createWithButtonRes(this, getString(R.string.payment_bill_pay_initial_deposit), R.string.ok);
                } else {
                    ei.H("billPay.action.payBillsClicked", null);
                    CoreServices.instance.featureFlowManager.startBillPayFlow(this, null);
                }
            }
        }
    }

    /**
     * Static helper taking the activity explicitly; true starts the send-money flow, and false
     * shows a wait dialog and asks the account manager to load payment history for the activity.
     */
    public static void refreshAccount(PaymentMainActivity activity, boolean refreshSummary) {
        if (refreshSummary) {
            CoreServices.instance.featureFlowManager.startP2PSendFlow(activity);
        } else {
            activity.showProgressDialog(R.string.please_wait);
            activity.accountDataManager.loadPaymentHistory(activity);
        }
    }

    public void payAPersonClick(View v) {
        // As with the business row, a coming-soon condition opens the placeholder screen first.
        if (userDataManager.hasAllowConditionOf("Payment.P2PSend", FeatureAllowConditionEnum.AllowConditionComingSoon)) {
            startActivity(createClearTopIntent(P2PComingSoonActivity.class));
        } else {
            AccountFields prepaidAccount = userDataManager.getPrepaidAccount();
            // Any missing account or status gives a null reason here instead of a crash.
            CardAccountStatusReasonEnum csre = prepaidAccount != null && prepaidAccount.AccountStatus() != null ? prepaidAccount.AccountStatus().CardAccountStatusReason() : null;
            // Unlike payABusinessClick, a null reason is only logged; the tap still goes on to
            // load payment history.
            if (csre == null) {
                Logging.e("CardAccountStatusReasonEnum for prepaid account is null");
            }
            if (csre != null && csre.equals(CardAccountStatusReasonEnum.LostStolen)) {
                HoloDialog.createWithButtonRes(this, getString(R.string.payment_p2p_lost_stolen), R.string.ok);
            } else {
                ei.H("p2p.action.sendMoneyClicked", null);
                // The wait dialog shown here is closed in onServiceEvent, which closes it for any
                // event it receives.
                showProgressDialog(R.string.please_wait);
                accountDataManager.loadPaymentHistory(this);
            }
        }
    }
}
