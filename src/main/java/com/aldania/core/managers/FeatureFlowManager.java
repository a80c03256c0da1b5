/*
 * Builds and launches multi-screen feature flows for sending money, written checks, bill pay,
 * check deposit, alert settings, ACH pull and vault transfer. Each start method creates a
 * FlowRouter subclass, stores it in the shared manager's currentFlow, and pre-marks screens in its
 * visitedSet from allow conditions, accepted agreements and caller flags. It then calls
 * startNextActivity. Screens move the same stored flow forward through advanceFlow or finishFlow,
 * which also finish the calling activity. The vault path first checks eligibility and, when asked,
 * network state, then sends a W9 eligibility request whose listener receives this manager.
 */
package com.aldania.core.managers;

import app.flow.FlowRouter;

import android.app.Activity;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkCapabilities;
import android.net.NetworkInfo;
import android.os.Build;
import android.view.View;
import android.widget.Toast;

import androidx.annotation.NonNull;

import app.config2.BrazeSettings;

import com.greendot.walmart.prepaid.R;
import com.aldania.core.activity.BaseActivity;
import com.aldania.core.activity.ach.pull.ACHPullAgreementActivity;
import com.aldania.core.activity.ach.pull.ACHPullWebViewActivity;
import com.aldania.core.activity.deposit.DepositCheckLandingActivity;
import com.aldania.core.activity.deposit.MRDCAgreementActivity;
import com.aldania.core.activity.deposit.vault.CommonErrorMessagePageActivity;
import com.aldania.core.activity.deposit.vault.MoneyVaultAgreementActivity;
import com.aldania.core.activity.deposit.vault.VerifyTaxWithholdingActivity;
import com.aldania.core.activity.everify.AccountAlertsTOSAgreementActivity;
import com.aldania.core.activity.everify.ECAAgreementActivity;
import com.aldania.core.activity.everify.ECAVerifyInfoActivity;
import com.aldania.core.activity.everify.EmailVerifyInfoActivity;
import com.aldania.core.activity.everify.FeatureAgreementIntroActivity;
import com.aldania.core.activity.everify.IDScanVerifyActivity;
import com.aldania.core.activity.everify.IDVIntroActivity;
import com.aldania.core.activity.everify.PhoneVerifyInfoActivity;
import com.aldania.core.activity.payment.BillPayAgreementActivity;
import com.aldania.core.activity.payment.paperchecks.P2PAgreementActivity;
import com.aldania.core.activity.payment.paperchecks.PaperCheckAgreementActivity;
import com.aldania.core.activity.settings.SettingsPersonalInformationEmailVerifyActivity;
import com.aldania.core.activity.settings.SettingsPersonalInformationPhoneVerifyActivity;
import com.aldania.core.data.gdc.AccountFields;
import com.aldania.core.data.gdc.enums.AgreementTypeEnum;
import com.aldania.core.data.gdc.enums.FeatureAllowConditionEnum;
import com.aldania.core.data.gdc.enums.MrdcEligibilityStatusEnum;
import com.aldania.core.data.gdc.enums.VaultStatusEnum;
import com.aldania.core.extension.HoloDialog;
import com.aldania.core.flow.AlertSettingsFlow;
import com.aldania.core.flow.MRDCFlow;
import com.aldania.core.flow.MoneyVaultTransferFlow;
import com.aldania.core.flow.P2PFlow;
import com.aldania.core.log.Logging;
import com.aldania.core.network.account.packets.GetW9EligibilityPacket;
import com.aldania.core.service.CoreServices;
import com.aldania.core.util.LptUtil;

import account.flow.DismissDialogClickListener;
import account.flow.FeatureFlowServiceListener;

import app.dashboard.listeners.DashboardDialogChainListener;

import app.dashboard.listeners.DashboardDialogDismissListener;

import java.util.Set;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * Holds no state except the last started flow; the open/launch/startFlow/finishFlow methods at the
 * end only forward to the start and advance methods.
 */
public class FeatureFlowManager
{
    /**
     * Replaced by every start method and read by advanceFlow; no method here sets it back to null,
     * so a finished flow stays stored until the next start.
     */
    public FlowRouter currentFlow;

    @SuppressWarnings("unused")
    public void startP2PSendFlow(BaseActivity activity)
    {
        UserDataManager uiData = CoreServices.getUserDataManager();

        // The three checks are ORed, so any one of them shows alert 1926 and returns before a flow
        // is created, leaving currentFlow untouched.
        if (uiData.hasAllowConditionOf("Payment.P2PSend", FeatureAllowConditionEnum.AllowConditionCRVNotRemoved)
                || uiData.isFeatureAllowed("Card.Activate")
                || uiData.hasAllowCondition("Card.Activate"))
        {
            activity.showAlertDialog(1926);
            return;
        }

        // The int passed to P2PFlow differs per entry point: 0 here, 4 for written checks, 3 for
        // bill pay and 1 for ACH pull; P2PFlow interprets it.
        P2PFlow flow = new P2PFlow(activity.getClass(), 0);
        // Stored through CoreServices.instance rather than this, so advanceFlow on the shared
        // manager finds the flow; it is set before any screen of the flow opens.
        CoreServices.instance.featureFlowManager.currentFlow = flow;
        AccountDataManager prepaidaccountDataManager = uiData.getPrepaidAccountDataManager();
        // 1. Add the screens we don't want to see
        if (!uiData.hasAllowConditionOf("Payment.P2PSend", FeatureAllowConditionEnum.AllowConditionUnverifiedPhone))
        {
            ((Set) flow.visitedSet).add(PhoneVerifyInfoActivity.class);
            ((Set) flow.visitedSet).add(SettingsPersonalInformationPhoneVerifyActivity.class);
        }
        // Email screens are marked only when the feature lacks the unverified-email condition;
        // when that condition is present, both email screens stay unmarked.
        if (!uiData.hasAllowConditionOf("Payment.P2PSend", FeatureAllowConditionEnum.AllowConditionUnverifiedEmail))
        {
            ((Set) flow.visitedSet).add(EmailVerifyInfoActivity.class);
            ((Set) flow.visitedSet).add(SettingsPersonalInformationEmailVerifyActivity.class);
        }
        // Skip the ECA screens if the eSign agreement is already accepted
        if (prepaidaccountDataManager.isAgreementAccepted(AgreementTypeEnum.eSign))
        {
            ((Set) flow.visitedSet).add(ECAVerifyInfoActivity.class);
            ((Set) flow.visitedSet).add(ECAAgreementActivity.class);
        }
        else
        {
            ((Set) flow.visitedSet).add(FeatureAgreementIntroActivity.class);
        }
        // FeatureAgreementIntroActivity can be added both here and in the eSign else branch;
        // visitedSet is a Set, so the second add changes nothing. Example: eSign accepted and
        // TransferAgreement not accepted leaves both the intro and P2PAgreementActivity unmarked.
        if (prepaidaccountDataManager.isAgreementAccepted(AgreementTypeEnum.TransferAgreement))
        {
            ((Set) flow.visitedSet).add(FeatureAgreementIntroActivity.class);
            ((Set) flow.visitedSet).add(P2PAgreementActivity.class);
        }

        // The marks must all be in place before this call, since the flow reads visitedSet when
        // choosing the screen to open.
        flow.startNextActivity(activity);
    }

    @SuppressWarnings("unused")
    public void startWrittenCheckFlow(BaseActivity activity, Class<? extends Activity> returnActivity)
    {
        UserDataManager uiData = CoreServices.getUserDataManager();

        // Same blocking rule as the send flow but keyed on "WrittenCheck"; any one of the three
        // checks shows alert 1926 and returns.
        if (uiData.hasAllowConditionOf("WrittenCheck", FeatureAllowConditionEnum.AllowConditionCRVNotRemoved)
                || uiData.isFeatureAllowed("Card.Activate")
                || uiData.hasAllowCondition("Card.Activate"))
        {
            activity.showAlertDialog(1926);
            return;
        }

        // This constructor also takes returnActivity, which the send flow does not pass.
        P2PFlow flow = new P2PFlow(activity.getClass(), returnActivity, 4);
        CoreServices.instance.featureFlowManager.currentFlow = flow;
        AccountDataManager prepaidaccountDataManager = uiData.getPrepaidAccountDataManager();
        // 1. Add the screens we don't want to see
        if (!uiData.hasAllowConditionOf("WrittenCheck", FeatureAllowConditionEnum.AllowConditionUnverifiedPhone))
        {
            ((Set) flow.visitedSet).add(PhoneVerifyInfoActivity.class);
            ((Set) flow.visitedSet).add(SettingsPersonalInformationPhoneVerifyActivity.class);
        }
        if (!uiData.hasAllowConditionOf("WrittenCheck", FeatureAllowConditionEnum.AllowConditionUnverifiedEmail))
        {
            ((Set) flow.visitedSet).add(EmailVerifyInfoActivity.class);
            ((Set) flow.visitedSet).add(SettingsPersonalInformationEmailVerifyActivity.class);
        }

        // Same eSign handling as the send flow: accepted marks both ECA screens, not accepted
        // marks the intro screen instead.
        if (prepaidaccountDataManager.isAgreementAccepted(AgreementTypeEnum.eSign))
        {
            ((Set) flow.visitedSet).add(ECAVerifyInfoActivity.class);
            ((Set) flow.visitedSet).add(ECAAgreementActivity.class);
        }
        else
        {
            ((Set) flow.visitedSet).add(FeatureAgreementIntroActivity.class);
        }
        // Only WrittenCheckAgreement decides whether PaperCheckAgreementActivity is marked.
        if (prepaidaccountDataManager.isAgreementAccepted(AgreementTypeEnum.WrittenCheckAgreement))
        {
            ((Set) flow.visitedSet).add(FeatureAgreementIntroActivity.class);
            ((Set) flow.visitedSet).add(PaperCheckAgreementActivity.class);
        }

        // Starts the flow only after all marks are added.
        flow.startNextActivity(activity);

    }

    @SuppressWarnings("unused")
    public void startBillPayFlow(BaseActivity activity, Class<? extends Activity> returnActivity)
    {
        UserDataManager uiData = CoreServices.getUserDataManager();

        // Bill pay uses the same gate with the "Payment.BillPay" key and the same alert 1926.
        if (uiData.hasAllowConditionOf("Payment.BillPay", FeatureAllowConditionEnum.AllowConditionCRVNotRemoved)
                || uiData.isFeatureAllowed("Card.Activate")
                || uiData.hasAllowCondition("Card.Activate"))
        {
            activity.showAlertDialog(1926);
            return;
        }
        // Mode 3, with returnActivity passed through to the flow.
        P2PFlow flow = new P2PFlow(activity.getClass(), returnActivity, 3);
        CoreServices.instance.featureFlowManager.currentFlow = flow;

        AccountDataManager prepaidaccountDataManager = uiData.getPrepaidAccountDataManager();
        // 1. Add the screens we don't want to see
        if (!uiData.hasAllowConditionOf("Payment.BillPay", FeatureAllowConditionEnum.AllowConditionUnverifiedPhone))
        {
            ((Set) flow.visitedSet).add(PhoneVerifyInfoActivity.class);
            ((Set) flow.visitedSet).add(SettingsPersonalInformationPhoneVerifyActivity.class);
        }
        if (!uiData.hasAllowConditionOf("Payment.BillPay", FeatureAllowConditionEnum.AllowConditionUnverifiedEmail))
        {
            ((Set) flow.visitedSet).add(EmailVerifyInfoActivity.class);
            ((Set) flow.visitedSet).add(SettingsPersonalInformationEmailVerifyActivity.class);
        }
        // Skip the ECA screens if the eSign agreement is already accepted
        if (prepaidaccountDataManager.isAgreementAccepted(AgreementTypeEnum.eSign))
        {
            ((Set) flow.visitedSet).add(ECAVerifyInfoActivity.class);
            ((Set) flow.visitedSet).add(ECAAgreementActivity.class);
        }
        else
        {
            ((Set) flow.visitedSet).add(FeatureAgreementIntroActivity.class);
        }
        // An accepted BillPayAgreement marks the intro and BillPayAgreementActivity; the intro may
        // already be marked, which the Set absorbs.
        if (prepaidaccountDataManager.isAgreementAccepted(AgreementTypeEnum.BillPayAgreement))
        {
            ((Set) flow.visitedSet).add(FeatureAgreementIntroActivity.class);
            ((Set) flow.visitedSet).add(BillPayAgreementActivity.class);
        }

        flow.startNextActivity(activity);
    }

    @SuppressWarnings("unused")
    public void startMrdcFlow(BaseActivity activity, MrdcEligibilityStatusEnum eligibility)
    {
        UserDataManager uiData = CoreServices.getUserDataManager();

        // Check deposit uses the same three-way gate but shows alert 1927 instead of 1926.
        if (uiData.hasAllowConditionOf("Funding.CheckDeposit", FeatureAllowConditionEnum.AllowConditionCRVNotRemoved)
                || uiData.isFeatureAllowed("Card.Activate")
                || uiData.hasAllowCondition("Card.Activate"))
        {
            activity.showAlertDialog(1927);
            return;
        }
        AccountDataManager prepaidaccountDataManager = uiData.getPrepaidAccountDataManager();

        MRDCFlow flow = new MRDCFlow(activity.getClass());
        CoreServices.instance.featureFlowManager.currentFlow = flow;

        // The landing screen is marked only when eligibility is not PreRequisitesNotMet and the
        // user state records it as seen; with PreRequisitesNotMet it always stays unmarked.
        if (eligibility != MrdcEligibilityStatusEnum.PreRequisitesNotMet)
        {
            if (CoreServices.getUserState().getHasSeenDepositCheckLandingScreen())
            {
                ((Set) flow.visitedSet).add(DepositCheckLandingActivity.class);
            }
        }

        // 1. Add the screens we don't want to see
        if (!uiData.hasAllowConditionOf("Funding.CheckDeposit", FeatureAllowConditionEnum.AllowConditionUnverifiedPhone))
        {
            ((Set) flow.visitedSet).add(PhoneVerifyInfoActivity.class);
            ((Set) flow.visitedSet).add(SettingsPersonalInformationPhoneVerifyActivity.class);
        }

        if (!uiData.hasAllowConditionOf("Funding.CheckDeposit", FeatureAllowConditionEnum.AllowConditionUnverifiedEmail))
        {
            ((Set) flow.visitedSet).add(EmailVerifyInfoActivity.class);
            ((Set) flow.visitedSet).add(SettingsPersonalInformationEmailVerifyActivity.class);
        }

        // Skip the ECA screens if the eSign agreement is already accepted
        if (prepaidaccountDataManager.isAgreementAccepted(AgreementTypeEnum.eSign))
        {
            ((Set) flow.visitedSet).add(ECAVerifyInfoActivity.class);
            ((Set) flow.visitedSet).add(ECAAgreementActivity.class);
        }
        else
        {
            ((Set) flow.visitedSet).add(FeatureAgreementIntroActivity.class);
        }

        // An accepted MRDCAgreement marks the intro and MRDCAgreementActivity, independent of
        // eligibility.
        if (prepaidaccountDataManager.isAgreementAccepted(AgreementTypeEnum.MRDCAgreement))
        {
            ((Set) flow.visitedSet).add(FeatureAgreementIntroActivity.class);
            ((Set) flow.visitedSet).add(MRDCAgreementActivity.class);
        }

        // Both ID screens stay unmarked only when eligibility is IDNotVerified. Example:
        // eligibility PreRequisitesNotMet still marks them, so only IDNotVerified leaves the ID
        // intro and scan screens unmarked.
        if (eligibility != MrdcEligibilityStatusEnum.IDNotVerified)
        {
            ((Set) flow.visitedSet).add(IDVIntroActivity.class);
            ((Set) flow.visitedSet).add(IDScanVerifyActivity.class);
        }

        flow.startNextActivity(activity);
    }

    /**
     * Unlike the payment flows, this one has no blocking alert check and takes an Activity rather
     * than a BaseActivity.
     */
    public void startAlertSettingsFlow(Activity activity, int returnCode)
    {
        AlertSettingsFlow flow = new AlertSettingsFlow(activity.getClass(), returnCode);
        CoreServices.instance.featureFlowManager.currentFlow = flow;

        UserDataManager uiManager = CoreServices.getUserDataManager();
        AccountDataManager prepaidaccountDataManager = uiManager.getPrepaidAccountDataManager();

        if (!uiManager.hasAllowConditionOf("Account.AlertSettings", FeatureAllowConditionEnum.AllowConditionUnverifiedPhone))
        {
            ((Set) flow.visitedSet).add(PhoneVerifyInfoActivity.class);
            ((Set) flow.visitedSet).add(SettingsPersonalInformationPhoneVerifyActivity.class);
        }
        if (!uiManager.hasAllowConditionOf("Account.AlertSettings", FeatureAllowConditionEnum.AllowConditionUnverifiedEmail))
        {
            ((Set) flow.visitedSet).add(EmailVerifyInfoActivity.class);
            ((Set) flow.visitedSet).add(SettingsPersonalInformationEmailVerifyActivity.class);
        }

        // There is no else branch here, so when eSign is not accepted both ECA screens stay
        // unmarked and FeatureAgreementIntroActivity is never marked.
        if (prepaidaccountDataManager.isAgreementAccepted(AgreementTypeEnum.eSign))
        {
            ((Set) flow.visitedSet).add(ECAVerifyInfoActivity.class);
            ((Set) flow.visitedSet).add(ECAAgreementActivity.class);
        }
        // NotificationAgreement alone decides whether AccountAlertsTOSAgreementActivity is marked.
        if (prepaidaccountDataManager.isAgreementAccepted(AgreementTypeEnum.NotificationAgreement))
        {
            ((Set) flow.visitedSet).add(AccountAlertsTOSAgreementActivity.class);
        }

        flow.startNextActivity(activity);
    }

    /**
     * Shared step for every flow's screens; finishFlow forwards here.
     */
    public void advanceFlow(Activity activity)
    {
        // Null only before any start method has run, because nothing here clears currentFlow.
        if (currentFlow != null)
        {
            // The next activity is started before this one finishes, so the task keeps a screen in
            // front of the user.
            currentFlow.startNextActivity(activity);
        }
        else
        {
            Logging.e("There is no feature flow for the activity: " + activity.getClass().getSimpleName());
        }
        // Runs in both branches, so the caller is finished even when no flow exists and only the
        // log line records it.
        activity.finish();
    }

    /**
     * The caller supplies the ID and verify-info flags; no allow-condition gate or alert runs
     * before the flow is built.
     */
    public void startAchPullFlow(BaseActivity activity, boolean hasIdVerified, boolean hasE_verifyInfo)
    {
        UserDataManager uiManager = CoreServices.getUserDataManager();
        P2PFlow flow = new P2PFlow(activity.getClass(), 1);
        CoreServices.instance.featureFlowManager.currentFlow = flow;
        AccountDataManager prepaidaccountDataManager = uiManager.getPrepaidAccountDataManager();

        if (!uiManager.hasAllowConditionOf("Transfer.ACHPull", FeatureAllowConditionEnum.AllowConditionUnverifiedPhone))
        {
            ((Set) flow.visitedSet).add(PhoneVerifyInfoActivity.class);
            ((Set) flow.visitedSet).add(SettingsPersonalInformationPhoneVerifyActivity.class);
        }
        if (!uiManager.hasAllowConditionOf("Transfer.ACHPull", FeatureAllowConditionEnum.AllowConditionUnverifiedEmail))
        {
            ((Set) flow.visitedSet).add(EmailVerifyInfoActivity.class);
            ((Set) flow.visitedSet).add(SettingsPersonalInformationEmailVerifyActivity.class);
        }

        // Skip the ECA screens if the eSign agreement is already accepted
        if (prepaidaccountDataManager.isAgreementAccepted(AgreementTypeEnum.eSign))
        {
            ((Set) flow.visitedSet).add(ECAVerifyInfoActivity.class);
            ((Set) flow.visitedSet).add(ECAAgreementActivity.class);
        }
        else
        {
            ((Set) flow.visitedSet).add(FeatureAgreementIntroActivity.class);
        }
        if (prepaidaccountDataManager.isAgreementAccepted(AgreementTypeEnum.ACHPullAgreement))
        {
            ((Set) flow.visitedSet).add(FeatureAgreementIntroActivity.class);
            ((Set) flow.visitedSet).add(ACHPullAgreementActivity.class);
        }
        // When hasIdVerified is false, IDScanVerifyActivity is marked; a true value leaves it
        // unmarked.
        if (!hasIdVerified)
        {
            ((Set) flow.visitedSet).add(IDScanVerifyActivity.class);
        }
        // When hasE_verifyInfo is false, ACHPullWebViewActivity is marked; a true value leaves it
        // unmarked.
        if (!hasE_verifyInfo)
        {
            ((Set) flow.visitedSet).add(ACHPullWebViewActivity.class);
        }

        flow.startNextActivity(activity);
    }

    /**
     * All account data comes from the parameters, not from CoreServices, except the VaultStatus
     * reads, which need getPrepaidAccount2() to be non-null when hasE_verifyInfo is false.
     */
    public final void startVaultTransferFlow(@NonNull BaseActivity activity, boolean hasIdVerified, boolean isW9Verified,
                                       boolean hasVaultAgreement, boolean hasE_verifyInfo, UserDataManager userDataManager,
                                       AccountDataManager accountDataManager, boolean moneyVaultUpgradeExist,
                                       boolean hasUpgradeAgreement, boolean hasCreatedVaultRecently )
    {
        // The constructor receives four of the flags; the rest only steer which screens are marked
        // below.
        MoneyVaultTransferFlow vaultTransferFlow = new MoneyVaultTransferFlow(activity.getClass(), hasIdVerified, isW9Verified, moneyVaultUpgradeExist, hasVaultAgreement);

        CoreServices.instance.featureFlowManager.currentFlow = vaultTransferFlow;

        // Phone and email marking follows the same rule as the other flows, keyed on
        // "Vault.Transfer".
        if (!userDataManager.hasAllowConditionOf("Vault.Transfer", FeatureAllowConditionEnum.AllowConditionUnverifiedPhone))
        {
            ((Set) vaultTransferFlow.visitedSet).add(PhoneVerifyInfoActivity.class);
            ((Set) vaultTransferFlow.visitedSet).add(SettingsPersonalInformationPhoneVerifyActivity.class);
        }
        if (!userDataManager.hasAllowConditionOf("Vault.Transfer", FeatureAllowConditionEnum.AllowConditionUnverifiedEmail))
        {
            ((Set) vaultTransferFlow.visitedSet).add(EmailVerifyInfoActivity.class);
            ((Set) vaultTransferFlow.visitedSet).add(SettingsPersonalInformationEmailVerifyActivity.class);
        }

        if (accountDataManager.isAgreementAccepted(AgreementTypeEnum.eSign))
        {
            ((Set) vaultTransferFlow.visitedSet).add(ECAVerifyInfoActivity.class);
            ((Set) vaultTransferFlow.visitedSet).add(ECAAgreementActivity.class);
        }
        else
        {
            ((Set) vaultTransferFlow.visitedSet).add(FeatureAgreementIntroActivity.class);
        }

        // shouldSkip only picks a branch below; it is not stored on the flow.
        boolean shouldSkip = false;

        // When hasE_verifyInfo is true, no agreement or tax screens are marked and only the phone,
        // email and eSign marks apply.
        if (!hasE_verifyInfo)
        {
            // The upgrade branch applies only when the vault is NotActivated and an upgrade
            // agreement exists; every other case falls to the savings agreement branch.
            if (userDataManager.getPrepaidAccount2().VaultStatus == VaultStatusEnum.NotActivated && accountDataManager.hasAgreement(AgreementTypeEnum.VaultUpGradeAgreement))
            {
                // Example: upgrade agreement not accepted with hasIdVerified true gives shouldSkip
                // true and leaves both agreement screens unmarked; an accepted upgrade, or
                // hasIdVerified false, marks them.
                shouldSkip = !accountDataManager.isAgreementAccepted(AgreementTypeEnum.VaultUpGradeAgreement) && hasIdVerified;
                if (!shouldSkip)
                {
                    ((Set) vaultTransferFlow.visitedSet).add(FeatureAgreementIntroActivity.class);
                    ((Set) vaultTransferFlow.visitedSet).add(MoneyVaultAgreementActivity.class);
                }
            }
            else
            {
                // Here the savings agreement decides instead: not accepted with hasIdVerified true
                // gives shouldSkip true.
                shouldSkip = !accountDataManager.isAgreementAccepted(AgreementTypeEnum.SavingsAccount) && hasIdVerified;
                if (shouldSkip)
                {
                    // With shouldSkip true, the intro is marked only for an activated vault status
                    // and hasUpgradeAgreement true; MoneyVaultAgreementActivity is never marked on
                    // this path.
                    if(userDataManager.getPrepaidAccount2().VaultStatus != VaultStatusEnum.NotActivated)
                    {
                        if(hasUpgradeAgreement)
                        {
                            ((Set) vaultTransferFlow.visitedSet).add(FeatureAgreementIntroActivity.class);
                        }
                    }
                }
                else
                {
                    // With shouldSkip false, MoneyVaultAgreementActivity is always marked, and the
                    // intro is marked unless hasUpgradeAgreement is false, the vault was created
                    // recently and the ID is verified.
                    if (hasUpgradeAgreement || !hasCreatedVaultRecently || !hasIdVerified)
                    {
                        ((Set) vaultTransferFlow.visitedSet).add(FeatureAgreementIntroActivity.class);
                    }
                    ((Set) vaultTransferFlow.visitedSet).add(MoneyVaultAgreementActivity.class);
                }
            }

            // The tax screen stays unmarked only when both hasCreatedVaultRecently and
            // hasIdVerified are true; either false marks it.
            if (!hasCreatedVaultRecently || !hasIdVerified)
            {
                ((Set) vaultTransferFlow.visitedSet).add(VerifyTaxWithholdingActivity.class);
            }
        }
        // Reached in every case; no branch above returns early.
        vaultTransferFlow.startNextActivity(activity);
    }

    /**
     * Entry point for vault transfers; it either starts the flow at once or defers it to
     * FeatureFlowServiceListener after a W9 eligibility request.
     */
    public void checkAndStartVaultTransfer(BaseActivity activity, boolean bCheckMoneyPower,
                                           boolean bVerifyW9, boolean bVerifyW9Again, boolean isValid)
    {
        UserDataManager userDataManager = CoreServices.getUserDataManager();
        AccountDataManager prepaidaccountDataManager = userDataManager.getPrepaidAccountDataManager();
        // Any failed check shows a toast, logs and returns without touching currentFlow; the null
        // checks make getPrepaidAccount2() non-null for the rest of the method.
        if (!userDataManager.isFeatureOffered("Vault.Transfer")
                || !userDataManager.hasSavingsBalance()
                || userDataManager.getPrepaidAccount2() == null
                || userDataManager.getPrepaidAccount2().getAvailableBalance() == null)
        {
            Toast.makeText(activity, R.string.money_vault_account_issue, Toast.LENGTH_LONG).show();
            Logging.e("Money vault transfer is not eligible here");
            return;
        }
        // True when the vault is NotActivated or isValid is set, and an upgrade agreement also
        // exists; without that agreement it is always false.
        boolean hasPreviousVaultStatus = (VaultStatusEnum.NotActivated == userDataManager.getPrepaidAccount2().VaultStatus || isValid)
                && prepaidaccountDataManager.hasAgreement(AgreementTypeEnum.VaultUpGradeAgreement);

        String _cibDescriptions[] = BrazeSettings.allowedUrls;
        // Holds whether the upgrade agreement is accepted and is handed on as hasUpgradeAgreement
        // or to the listener.
        boolean talked2CIB = prepaidaccountDataManager.isAgreementAccepted(AgreementTypeEnum.VaultUpGradeAgreement);

        // A mutable holder passed to the listener so its callback can set it; in the direct branch
        // nothing has set it, so false is read.
        AtomicBoolean hasCreatedVaultRecently = new AtomicBoolean(false);

        if(bCheckMoneyPower)
        {
            boolean isNetworkOnline = false;
            Context context = activity.getApplicationContext();
            Long cachedValue = LptUtil.cachedValue;
            ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            // On API 23 and above, the active network counts as online only if its capabilities
            // report wifi, cellular, ethernet, bluetooth or VPN transport; a null network or null
            // capabilities means offline.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M)
            {
                Network nw = connectivityManager.getActiveNetwork();
                if (nw != null)
                {
                    NetworkCapabilities networkCapabilities = connectivityManager.getNetworkCapabilities(nw);
                    isNetworkOnline = networkCapabilities != null &&
                            (networkCapabilities.hasTransport(NetworkCapabilities.TRANSPORT_WIFI)
                                    || networkCapabilities.hasTransport(NetworkCapabilities.TRANSPORT_CELLULAR)
                                    || networkCapabilities.hasTransport(NetworkCapabilities.TRANSPORT_ETHERNET)
                                    || networkCapabilities.hasTransport(NetworkCapabilities.TRANSPORT_BLUETOOTH)
                                    || networkCapabilities.hasTransport(NetworkCapabilities.TRANSPORT_VPN));
                }
            }
            else
            {
                // below SDK 23, base online status on getActiveNetworkInfo
                NetworkInfo ni = connectivityManager.getActiveNetworkInfo();
                // Older devices use the deprecated NetworkInfo; a null result counts as offline.
                isNetworkOnline = ni != null && ni.isConnected();
            }


            // Only an online device sends the request; offline goes straight to
            // CommonErrorMessagePageActivity.
            if (isNetworkOnline)
            {
                // The progress dialog is shown before the request; closing it is left to the
                // listener, which gets the activity.
                activity.showProgressDialog(R.string.dialog_loading_msg);
                DataManager mgr = GatewayAPIManager.getInstance();
                FeatureFlowServiceListener listener = new FeatureFlowServiceListener(this, activity,
                        talked2CIB,
                        hasCreatedVaultRecently,
                        prepaidaccountDataManager,
                        bCheckMoneyPower,
                        bVerifyW9,
                        bVerifyW9Again,
                        isValid,
                        userDataManager,
                        hasPreviousVaultStatus);
                // The listener is registered on the manager and also passed to request, so it
                // receives the response for this packet.
                mgr.addListener(listener);
                // The request carries the W9 eligibility packet with the codes 232 and 233; the
                // listener decides what follows.
                mgr.request(listener, new GetW9EligibilityPacket(), 232, 233);
            }
            else
            {
                // Opened with a clear-top intent from the calling activity; no flow is created on
                // this path.
                activity.startActivity(activity.createClearTopIntent(CommonErrorMessagePageActivity.class));
            }
        }
        else
        {
            // Without the online check, the flow starts at once and the recent-vault flag is read
            // from the holder as false.
            startVaultTransferFlow(activity, bCheckMoneyPower, bVerifyW9, bVerifyW9Again, isValid, userDataManager, prepaidaccountDataManager,
                    hasPreviousVaultStatus, talked2CIB, hasCreatedVaultRecently.get());
        }

    }

    /**
     * Builds one of two non-cancelable W9 dialogs selected by w9ViewCount; leftClickListener is
     * wrapped by the buttons' listeners rather than set directly.
     */
    public final void showW9Dialog(int w9ViewCount, BaseActivity activity, View.OnClickListener leftClickListener)
    {
        HoloDialog holoDialog = null;
        // Only 2707 and 2708 build a dialog; any other value leaves holoDialog null, so nothing is
        // shown.
        switch (w9ViewCount)
        {
            case 2707:
                holoDialog = new HoloDialog(activity);
                holoDialog.setIconResource(R.drawable.ic_overdraft_warning_triangle);
                holoDialog.setMessageRes(R.string.vault_verify_w9_message_title);
                holoDialog.applyMessageFont(true);
                holoDialog.setMessage2Res(R.string.vault_verify_w9_message);
                holoDialog.setCancelable(false);
                // Positive buttons chain to leftClickListener with 1 for the first dialog and 2
                // for the second; the negative button here also gets this manager and the
                // activity.
                holoDialog.setPositiveButton(R.string.continue_str, new DashboardDialogChainListener(holoDialog, leftClickListener, 1));
                holoDialog.setNegativeButton(R.string.cancel, new DismissDialogClickListener(this, holoDialog, activity, leftClickListener));
                break;
            case 2708:
                holoDialog = new HoloDialog(activity);
                holoDialog.setIconResource(R.drawable.ic_overdraft_warning_triangle);
                holoDialog.setMessageRes(R.string.vault_verify_w9_message);
                holoDialog.applyMessageFont(true);
                holoDialog.setMessage2Res(R.string.vault_verify_w9_again_message);
                holoDialog.setCancelable(false);
                holoDialog.setPositiveButton(R.string.vault_verify_w9_again_positive, new DashboardDialogChainListener(holoDialog, leftClickListener, 2));
                holoDialog.setNegativeButton(R.string.vault_verify_w9_again_negative, new DashboardDialogDismissListener(holoDialog, 2));
                break;
            // Empty default: an unmatched count falls through with holoDialog still null.
            default:
        }

        // Showing a dialog on a finishing or destroyed activity can throw a window token error on
        // Android, so those states skip showing.
        if (!activity.isFinishing() && !activity.isDestroyed() && holoDialog != null)
        {
            holoDialog.show();
        }
    }


    // The flows under the names the screens open them by (CoreServices.navigator and
    // achPullLauncher are this manager).
    public void openVault(BaseActivity activity, boolean bCheckMoneyPower, boolean bVerifyW9, boolean bVerifyW9Again, boolean isValid)
    {
        // Forwards every argument unchanged; the eligibility and network checks happen in
        // checkAndStartVaultTransfer.
        checkAndStartVaultTransfer(activity, bCheckMoneyPower, bVerifyW9, bVerifyW9Again, isValid);
    }

    public void openPaperCheck(BaseActivity activity, Class<? extends Activity> returnActivity)
    {
        // Alias for the written check flow with the same returnActivity.
        startWrittenCheckFlow(activity, returnActivity);
    }

    public void openBillPay(BaseActivity activity, Class<? extends Activity> returnActivity)
    {
        startBillPayFlow(activity, returnActivity);
    }

    public void openSendMoney(BaseActivity activity)
    {
        startP2PSendFlow(activity);
    }

    public void openCheckDeposit(BaseActivity activity, MrdcEligibilityStatusEnum eligibility)
    {
        startMrdcFlow(activity, eligibility);
    }

    /**
     * Second alias for the check deposit flow; it behaves the same as openCheckDeposit.
     */
    public void startFlow(BaseActivity activity, MrdcEligibilityStatusEnum eligibility)
    {
        startMrdcFlow(activity, eligibility);
    }

    public void openAlertSettings(Activity activity, int returnCode)
    {
        startAlertSettingsFlow(activity, returnCode);
    }

    public void launch(BaseActivity activity, boolean hasIdVerified, boolean hasE_verifyInfo)
    {
        // Alias for the ACH pull flow; the two flags pass straight through.
        startAchPullFlow(activity, hasIdVerified, hasE_verifyInfo);
    }

    public void finishFlow(Activity activity)
    {
        // Same as advanceFlow: it starts the flow's next screen and then finishes the activity.
        advanceFlow(activity);
    }
}
