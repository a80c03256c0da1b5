/*
 * Presents an enrollment screen for partner rewards programs and submits acceptance of their
 * required agreements. onCreate registers with the prepaid account manager and requests partner
 * subscriptions while a progress dialog shows. Results arrive in onServiceEvent, where code 125
 * fills the texts via bindDetails from the cached rewards object. onSignUpClick marks every
 * required agreement accepted and sends them; the reply either opens the confirmation screen or
 * shows dialog 2803. Because rewards is assigned only in bindDetails, sign-up depends on that
 * binding having run first.
 */
package com.aldania.core.activity.uberloyalty;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.method.LinkMovementMethod;
import android.view.View;
import android.view.Window;
import android.widget.TextView;
import android.widget.Toast;

import com.flurry.sdk.ei;
import com.greendot.walmart.prepaid.R;
import com.aldania.core.activity.BaseActivity;
import com.aldania.core.activity.help.SupportListViewActivity;
import com.aldania.core.data.UberRewards;
import com.aldania.core.data.gdc.AccountAgreementFields;
import com.aldania.core.data.gdc.SubscriptionAgreement;
import com.aldania.core.data.gdc.enums.AgreementStateEnum;
import com.aldania.core.data.gdc.enums.AgreementTypeEnum;
import com.aldania.core.extension.GDArray;
import com.aldania.core.extension.HoloDialog;
import com.aldania.core.extension.Pred;
import com.aldania.core.extension.span.ClickableForegroundColorSpan;
import com.aldania.core.extension.span.GDSpannableStringBuilder;
import com.aldania.core.managers.AccountDataManager;
import com.aldania.core.network.account.packets.AccountAgreementGetPacket;
import com.aldania.core.network.account.packets.GetAgreementsForPartnerInducedSubscriptionsPacket;
import com.aldania.core.network.account.packets.SetAgreementsForPartnerInducedSubscriptionsPacket;
import com.aldania.core.service.CoreServices;

public class EnrollmentActivity extends BaseActivity
{
    /**
     * Assigned from the subscriptions cache in bindDetails. Its enabled and enrolled flags choose
     * the texts, and its required agreements map supplies URLs and the list sent on sign-up.
     */
    public UberRewards rewards;
    /**
     * Kept so that onDestroy can remove this activity as a listener and onSignUpClick can send
     * with its session and account id.
     */
    public AccountDataManager accountManager;
    public static final int DEFAULT_VALUE = 0;

    /**
     * Called once from onCreate. EnrollmentInterstitialActivity overrides it, and
     * trackSignUpClick, to pass different event names to ei.H.
     */
    public void trackPresent()
    {
        ei.H("uberLoyalty.state.enrollmentPresentSucceeded", null);
    }
    public void trackSignUpClick()
    {
        ei.H("uberLoyalty.action.enrollmentSignMeUpClicked", null);
    }

    public void bindDetails()
    {
        TextView details = (TextView)findViewById(R.id.enroll_detail);
        TextView policy = (TextView)findViewById(R.id.enroll_agreement_policy_txt);
        // LinkMovementMethod is what lets the clickable spans built below respond to taps.
        policy.setMovementMethod(LinkMovementMethod.getInstance());

        // Default arrays, kept when no branch below matches. Every array used must hold at least
        // five strings, because indices 0 to 4 are read when the policy text is built.
        String[] arrays = getResources().getStringArray(R.array.uber_enroll_detail_arr_cbr);

        // The cached value is dereferenced immediately below, so it must already be present when
        // bindDetails runs.
        rewards = GetAgreementsForPartnerInducedSubscriptionsPacket.cache.get();

        // Branches go from most to least specific. For example, if negative balance is enabled and
        // not enrolled but cash back is already enrolled, the first branch fails and the second
        // applies. If nothing matches, details keeps its layout text and the cash-back arrays stay
        // in use.
        if (rewards.mIsCashBackRewardsEnabled && rewards.mIsNegativeBalanceEnabled && !rewards.mIsCashBackRewardsEnrolled && !rewards.mIsNegativeBalanceEnrolled)
        {
            details.setText(R.string.uber_enroll_cbr_and_nb);
            arrays = getResources().getStringArray(R.array.uber_enroll_detail_arr_cbr_and_nb);
        }
        else if (rewards.mIsNegativeBalanceEnabled && !rewards.mIsNegativeBalanceEnrolled)
        {
            details.setText(R.string.uber_enroll_neg_bl);
            arrays = getResources().getStringArray(R.array.uber_enroll_detail_arr_bl);
        }
        else if (rewards.mIsCashBackRewardsEnabled && !rewards.mIsCashBackRewardsEnrolled)
        {
            details.setText(R.string.uber_enroll_cbr);
            arrays = getResources().getStringArray(R.array.uber_enroll_detail_arr_cbr);
        }

        // The policy text alternates plain and link segments: indices 0, 2 and 4 are plain, while
        // 1 and 3 become tappable spans in primary_color.
        GDSpannableStringBuilder builder = new GDSpannableStringBuilder();
        builder.appendText(arrays[0]);
        builder.appendStyled(arrays[1], new ClickableForegroundColorSpan(getResources().getColor(R.color.primary_color), new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                Intent intent = new Intent(EnrollmentActivity.this, SupportListViewActivity.class);
                intent.putExtra("webview_redirect_external_browser", false);

                // The deposit agreement URL is looked up at tap time, not at bind time. With no
                // cache, or no DepositAccountAgreement entry, an empty URL is passed.
                GDArray<AccountAgreementFields> agreements = AccountAgreementGetPacket.cache.get();
                AccountAgreementFields agreement = agreements != null ? agreements.findFirst(new Pred<AccountAgreementFields>()
                {
                    @Override
                    public boolean test(AccountAgreementFields item)
                    {
                        return item.AgreementType == AgreementTypeEnum.DepositAccountAgreement;
                    }
                }) : null;
                String url = agreement != null ? agreement.AgreementURL : "";
                intent.putExtra("webview_url", url);
                startActivity(intent);
            }
        }, true));
        builder.appendText(arrays[2]);
        builder.appendStyled(arrays[3], new ClickableForegroundColorSpan(getResources().getColor(R.color.primary_color), new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                Intent intent = new Intent(EnrollmentActivity.this, SupportListViewActivity.class);
                intent.putExtra("webview_redirect_external_browser", false);
                // This link's URL comes from the rewards object's required agreements, keyed by
                // PartnerPrivacyPolicy.
                intent.putExtra("webview_url", rewards.mRequiredAgreements.get(AgreementTypeEnum.PartnerPrivacyPolicy).AgreementURL);
                startActivity(intent);
            }
        }, true));
        builder.appendText(arrays[4]);
        policy.setText(builder);
    }

    @Override
    public void onServiceEvent(final int type, final int errCode, final Object obj)
    {
        // Callbacks are moved to the UI thread because they touch views and dialogs. The progress
        // dialog is dismissed for every event, before its type is checked.
        runOnUiThread(new Runnable()
        {
            @Override
            public void run()
            {
                dismissProgressDialog();

                // Only type 40 is handled, and any other type or code just dismisses the progress
                // dialog. Codes 127 and 128 are the two values onSignUpClick passes to sendPacket.
                if (type == 40)
                {
                    switch (errCode)
                    {
                        case 125:
                            bindDetails();
                            break;
                        case 126:
                            Toast.makeText(EnrollmentActivity.this, R.string.generic_error_msg, Toast.LENGTH_SHORT).show();
                            break;
                        case 127:
                            Intent intent = createClearTopIntent(EnrollmentConfirmationActivity.class);
                            startActivity(intent);
                            // Finishing after the start removes the enrollment screen once the
                            // confirmation screen is launched.
                            finish();
                            break;
                        case 128:
                            // 2803 is the id that buildDialog turns into the sign-up failure
                            // dialog.
                            showAlertDialog(2803);
                            break;
                    }
                }
            }
        });
    }

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        // Must precede setContentView; Android rejects window feature requests made after the
        // content is added.
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_enrollment);
        titleBar.setDoneHeaderResOptions(R.string.uber_enroll_title, false, true);

        accountManager = CoreServices.getUserDataManager().getPrepaidAccountDataManager();
        // With no manager, nothing is requested and no progress dialog appears, so the screen
        // keeps only its layout defaults.
        if (accountManager != null)
        {
            // Registered before the request so the reply reaches onServiceEvent; onDestroy removes
            // this registration.
            accountManager.addListener(this);
            showProgressDialog(R.string.loading);
            accountManager.loadPartnerSubscriptions(this, accountManager.accountId);
        }

        trackPresent();
    }

    @Override
    public void onDestroy()
    {
        super.onDestroy();

        // Removing the listener stops further callbacks from reaching this destroyed activity.
        if (accountManager != null)
            accountManager.listeners.remove(this);
    }

    public void onSignUpClick(View view)
    {
        trackSignUpClick();
        showProgressDialog(R.string.loading);

        GDArray<SubscriptionAgreement> agreements = new GDArray<>();
        // Each required agreement is resent with state Accepted, keeping its type and URL. An
        // empty map results in an empty list being sent.
        for (SubscriptionAgreement agreement : rewards.mRequiredAgreements.values())
        {
            SubscriptionAgreement acceptedAgreement = new SubscriptionAgreement(agreement.AgreementType, AgreementStateEnum.Accepted, agreement.AgreementURL);
            agreements.add(acceptedAgreement);
        }

        String accountId = accountManager.accountId;
        // Invalidate the cached agreements before submitting the accepted ones
        GetAgreementsForPartnerInducedSubscriptionsPacket.cache.expire();
        // 127 and 128 come back to onServiceEvent: 127 opens the confirmation screen and 128 shows
        // the failure dialog.
        accountManager.sendPacket(this, new SetAgreementsForPartnerInducedSubscriptionsPacket(accountManager.userSession, accountId, agreements), 127, 128);
    }

    @Override
    public Dialog buildDialog(int dialogId)
    {
        // Any id other than 2803 returns null.
        Dialog dialog = null;
        switch (dialogId)
        {
            case 2803:
                final HoloDialog holoDialog = new HoloDialog(this);
                holoDialog.setMessage(getString(R.string.uber_sign_me_up_failed));
                // Not cancelable, so only the OK button closes it.
                holoDialog.setCancelable(false);
                holoDialog.setIconResource(R.drawable.ic_alert);
                holoDialog.setPositiveButton(R.string.ok, new View.OnClickListener()
                {
                    @Override
                    public void onClick(View v)
                    {
                        holoDialog.cancel();
                    }
                });
                dialog = holoDialog;
                break;
        }

        return dialog;
    }
}
