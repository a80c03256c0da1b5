/*
 * Starts a deposit either through the ACH pull flow or through the deposit setup instructions,
 * depending on whether "Transfer.ACHPull" is offered. The ACH path is a chain of asynchronous
 * requests whose results return through onServiceEvent. Agreements load first if not cached, then
 * linked accounts and transfer details are fetched. A linked account leads to an eligibility
 * check, whose result either launches the ACH pull flow or shows dialog 4102. The class also
 * refreshes a stale summary on resume, builds its dialogs by id, and removes itself from the
 * managers' listener lists on destroy.
 */
package com.aldania.core.activity.deposit;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;

import com.flurry.sdk.ei;
import com.greendot.walmart.prepaid.R;
import com.aldania.core.activity.TopLevelActivity;
import com.aldania.core.activity.ach.pull.ACHPullFirstTimeIntroActivity;
import com.aldania.core.activity.ach.pull.ACHPullUtils;
import com.aldania.core.data.gateway.ACHPullLinkedAccountsResponse;
import com.aldania.core.data.gateway.GetAchEligibilityResponse;
import com.aldania.core.data.gdc.GdcResponse;
import com.aldania.core.data.gdc.enums.ACHPullEligibilityDeclinedCodesEnum;
import com.aldania.core.data.gdc.enums.AchEligibilityStatusEnum;
import com.aldania.core.data.gdc.enums.SummaryType;
import com.aldania.core.extension.HoloDialog;
import com.aldania.core.managers.DataManager;
import com.aldania.core.managers.GatewayAPIManager;
import com.aldania.core.managers.SessionManager;
import com.aldania.core.managers.UserDataManager;
import com.aldania.core.network.account.packets.AccountAgreementGetPacket;
import com.aldania.core.network.gateway.ach.GetACHPullTransferDetailsPacket;
import com.aldania.core.service.CoreServices;
import com.aldania.core.util.LptNetworkErrorMessage;
import com.aldania.core.util.LptUtil;
import com.aldania.core.util.LptUtil$3;

public abstract class BaseDepositActivity extends TopLevelActivity
{
    public final static int DEFAULT_CODE = 0;

    /**
     * The loading dialog shown here stays up through the agreements step, because product 40
     * events do not dismiss it, and is dismissed when a product 201 or product 10 event arrives.
     */
    public void startDepositFlow()
    {
        // When "Transfer.ACHPull" is offered the ACH pull flow is started; otherwise
        // the deposit instructions screen opens.
        if (getUserDataManager().isFeatureOffered("Transfer.ACHPull"))
        {
            ei.H("deposit.action.achPullTap", null);
            showProgressDialog(R.string.loading);
            // With no cached agreements they are loaded first. Product 40 event 111 in
            // onServiceEvent then issues the same two requests as the else branch.
            if (AccountAgreementGetPacket.cache.get() == null)
            {
                getUserDataManager().getPrepaidAccountDataManager().loadAgreements(this);
            }
            else
            {
                GatewayAPIManager.getInstance().fetchAchPullLinkedAccounts(this);
                DataManager dmo = GatewayAPIManager.getInstance();
                dmo.request(this, new GetACHPullTransferDetailsPacket(SessionManager.instance), 166, 167);
            }
        }
        else
        {
            openDepositInstructions(true);
        }
    }

    /**
     * fromProfile picks both the analytics event and the variant: true sends "DepositInstructions"
     * 2, false sends 1. CLEAR_TOP reuses a DepositSetupInstructionsActivity already in the task by
     * closing the activities above it.
     */
    public void openDepositInstructions(boolean fromProfile)
    {
        Intent depositInstruction = new Intent(this, DepositSetupInstructionsActivity.class);
        depositInstruction.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);

        if(fromProfile)
        {
            ei.H("deposit.action.bankTransferClicked", null);
            depositInstruction.putExtra("DepositInstructions", 2);
        }
        else
        {
            ei.H("deposit.action.directDepositClicked", null);
            depositInstruction.putExtra("DepositInstructions", 1);
        }
        startActivity(depositInstruction);
    }

    @Override
    public void onServiceEvent(final int productId, final int eventTypeCode, final Object oEventData)
    {
        super.onServiceEvent(productId, eventTypeCode, oEventData);

        // runOnUiThread moves the dialog and navigation work onto the main thread, where views
        // must be touched.
        runOnUiThread(new Runnable()
        {
            @Override
            public void run()
            {
                // Every product 201 event first dismisses the loading dialog, so a branch that
                // starts another request shows it again.
                if (productId == 201)
                {
                    dismissProgressDialog();
                    switch (eventTypeCode)
                    {
                        case 162:
                            // Event 162 carries an ACHPullLinkedAccountsResponse. With a linked
                            // account the eligibility check follows; without one, the first-time
                            // intro screen opens instead.
                            ACHPullLinkedAccountsResponse dpr = (ACHPullLinkedAccountsResponse)oEventData;
                            if (dpr.haslinkedaccount)
                            {
                                showProgressDialog(R.string.loading);
                                GatewayAPIManager dmo = GatewayAPIManager.getInstance();
                                dmo.fetchAchEligibility(BaseDepositActivity.this);
                            }
                            else
                            {
                                startActivity(createClearTopIntent(ACHPullFirstTimeIntroActivity.class));
                            }
                            break;
                        case 163:
                            showAlertDialog(1904);
                            break;
                        case 160:
                            GetAchEligibilityResponse getAchEligibility = (GetAchEligibilityResponse)oEventData;
                            // Traced outcomes: Approved skips both checks and launches with the
                            // second argument false. Declined with IDVRequired among the declined
                            // codes launches with it true. Declined with null or other codes, or
                            // any other status, shows dialog 4102 and returns before launching.
                            if (getAchEligibility.eligibilitystatus != AchEligibilityStatusEnum.Approved)
                            {
                                if (getAchEligibility.eligibilitystatus != AchEligibilityStatusEnum.Declined)
                                {
                                    showAlertDialog(4102);
                                    return;
                                }
                                if(getAchEligibility.declinedcodes == null || !getAchEligibility.declinedcodes.contains(ACHPullEligibilityDeclinedCodesEnum.IDVRequired))
                                {
                                    showAlertDialog(4102);
                                    return;
                                }
                            }

                            CoreServices.instance.achPullLauncher.launch(BaseDepositActivity.this, getAchEligibility.eligibilitystatus != AchEligibilityStatusEnum.Approved, false);
                            // The eligibility is stored only on the two launching paths, after the
                            // launch call.
                            getUserDataManager().setAchEligibility(getAchEligibility);
                            return;
                        case 161:
                            showAlertDialog(1904);
                            return;
                    }
                }
                else if (productId == 10)
                {
                    dismissProgressDialog();
                    switch (eventTypeCode)
                    {
                        case 0:
                            // Event 0 only marks the summary stale; onResume reloads a stale
                            // summary with a partial refresh.
                            CoreServices.getUserDataManager().markSummaryStale();
                            break;
                        case 1:
                            GdcResponse gdcResponse = (GdcResponse)oEventData;
                            LptNetworkErrorMessage.showToastError(BaseDepositActivity.this, gdcResponse, 110004);
                    }
                }
                else if (productId == 40)
                {
                    // Event 111 issues the same two requests that startDepositFlow sends when
                    // agreements are cached. Event 112 replaces any open alert with dialog 1904.
                    // This branch leaves the loading dialog up.
                    switch (eventTypeCode)
                    {
                        case 112:
                            dismissAlertDialog();
                            showAlertDialog(1904);
                            return;
                        case 111:
                            GatewayAPIManager.getInstance().fetchAchPullLinkedAccounts(BaseDepositActivity.this);
                            GatewayAPIManager dmo = GatewayAPIManager.getInstance();
                            dmo.request(BaseDepositActivity.this, new GetACHPullTransferDetailsPacket(SessionManager.instance), 166, 167);
                            break;
                    }
                }
            }
        });
    }

    @Override
    public void onDestroy()
    {
        super.onDestroy();
        // Removes this activity from the listener lists of all three managers, so no callback
        // reaches it after destruction; the prepaid manager is checked for null first.
        GatewayAPIManager.getInstance().listeners.remove(this);
        getUserDataManager().listeners.remove(this);
        if (getUserDataManager().getPrepaidAccountDataManager() != null)
        {
            getUserDataManager().getPrepaidAccountDataManager().listeners.remove(this);
        }
    }

    /**
     * Subclasses supply the manager that every feature check, agreement load, summary refresh and
     * listener removal here goes through.
     */
    public abstract UserDataManager getUserDataManager();

    @Override
    public void onResume()
    {
        super.onResume();
        if (getUserDataManager().isSummaryStale())
        {
            showProgressDialog(R.string.dialog_loading_msg);
            UserDataManager pad = getUserDataManager();
            pad.refreshSummary(this, null, SummaryType.Partial);
        }
    }

    @Override
    public Dialog buildDialog(int dialogId)
    {
        HoloDialog dialog = null;

        switch(dialogId){
            case 1601:
                dialog = new HoloDialog(this);
                dialog.setMessagesRes(R.string.deposit_make_the_switch, R.string.deposit_primary_bank);
                dialog.setIconResource(R.drawable.ic_alert_make_switch);
                dialog.setNegativeButton(R.string.close, new LptUtil$3(dialog));

                // "Learn how" dismisses the alert before opening the FAQ link.
                dialog.setPositiveButton(R.string.learn_how, new View.OnClickListener() {
                    @Override public void onClick(View v) {
                        dismissAlertDialog();
                        LptUtil.openLink(BaseDepositActivity.this, R.string.faq_switch);
                    }
                });
                break;
            case 1602:
                dialog = new HoloDialog(this);
                dialog.setMessagesRes(R.string.dialog_mrdc_maintenance_title, R.string.dialog_mrdc_maintenance_detail);
                dialog.setIconResource(R.drawable.ic_alert);
                dialog.setPositiveButton(R.string.ok, new LptUtil$3(dialog));
                break;
            case 1904:
                return HoloDialog.createWithButtonRes(BaseDepositActivity.this, getString(R.string.generic_error_msg), R.string.ok);
            case 4102:
                return ACHPullUtils.showNotEligibleDialog(BaseDepositActivity.this);
        }

        return dialog;
    }
}
