/*
 * The entry screen for check deposit. Each resume shows a loading dialog and asks the user data
 * manager for a partial summary. onServiceResult then loads the prepaid account's agreements and
 * hides the dialog when loading ends. The activity listens to both managers, registering with the
 * account manager the first time it is found and removing both listeners in onDestroy. Get Started
 * marks feature-flow steps as skipped based on email status and accepted agreements, then
 * navigates the flow.
 */
package com.zenlero.activity.deposit;

import android.os.Bundle;
import android.view.View;
import android.view.Window;

import com.app.res.LayoutIds;
import com.app.res.StringRes;
import com.zenlero.activity.BaseActivity;
import com.zenlero.activity.deposit.mrdc.DepositCheckFAQActivity;
import com.zenlero.activity.everify.ECAAgreementActivity;
import com.zenlero.activity.everify.ECAVerifyInfoActivity;
import com.zenlero.activity.everify.EmailVerifyInfoActivity;
import com.zenlero.activity.settings.SettingsPersonalInformationEmailVerifyActivity;
import com.zenlero.data.gdc.enums.AgreementTypeEnum;
import com.zenlero.data.gdc.enums.FeatureAllowConditionEnum;
import com.zenlero.flow.FeatureFlow;
import com.zenlero.framework.inf.ILptServiceListener;
import com.zenlero.managers.AccountDataManager;
import com.zenlero.managers.UserDataManager;
import com.zenlero.service.CoreServices;

public class DepositCheckLandingActivity extends BaseActivity implements ILptServiceListener {

    /**
     * Taken from the shared CoreServices instance when the activity object is created.
     */
    UserDataManager userDataManager = CoreServices.instance.userDataManager;

    /**
     * Set on the first successful summary result; it stays null while the user data manager
     * returns no prepaid account manager.
     */
    AccountDataManager accountDataManager = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(LayoutIds.activity_deposit_check_landing);

        titleBar.setTitle(StringRes.deposit_check_landing_header, false, true);
        // The listener is added here and removed only in onDestroy, so results still arrive while
        // the screen is paused.
        userDataManager.addListener(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        userDataManager.removeListener(this);
        if (accountDataManager != null) {
            accountDataManager.removeListener(this);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The dialog stays up until one of the branches in onServiceResult hides it.
        showProgressDialog(StringRes.dialog_loading_msg);
        userDataManager.fetchPartialSummary(this, null);
    }

    @Override
    public final void onServiceResult(final int eventType, final int eventCode, Object data) {
        // The handling is posted to the UI thread because it shows and hides dialogs, whatever
        // thread the result arrives on.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // For event type 10, code 0 goes on to load the account agreement and code 1 only
                // hides the dialog. With no account manager, the dialog is hidden at once.
                if (eventType == 10) {
                    if (eventCode == 0) {
                        // The listener is added only when the manager is first found, so later
                        // resumes do not register it again.
                        if (accountDataManager == null) {
                            accountDataManager = userDataManager.getPrepaidAccountDataManager();
                            if (accountDataManager != null) {
                                accountDataManager.addListener(DepositCheckLandingActivity.this);
                            }
                        }
                        if (accountDataManager != null) {
                            accountDataManager.loadAccountAgreement(DepositCheckLandingActivity.this);
                        } else {
                            hideProgressDialog();
                        }
                    }
                    if (eventCode == 1) {
                        hideProgressDialog();
                    }
                }
                // For event type 40, code 111 or 112 hides the dialog; any other code leaves it
                // showing.
                if (eventType == 40) {
                    if (eventCode == 111) {
                        hideProgressDialog();
                    }
                    if (eventCode == 112) {
                        hideProgressDialog();
                    }
                }
            }
        });
    }

    /** OnClick handler for the FAQ view. */
    public void onClickFAQ(View view) {
        openActivity(DepositCheckFAQActivity.class);
    }

    /** OnClick handler for button "Get Started". */
    public void onGetStarted(View view) {
        FeatureFlow flow = CoreServices.instance.flowManager.featureFlow;
        // The email verification steps stay in the flow only when the feature's allow condition is
        // AllowConditionUnverifiedEmail.
        if (userDataManager.getFeatureAllowCondition("Funding.CheckDeposit") != FeatureAllowConditionEnum.AllowConditionUnverifiedEmail) {
            flow.skipStep(EmailVerifyInfoActivity.class);
            flow.skipStep(SettingsPersonalInformationEmailVerifyActivity.class);
        }
        // The eSign steps, and below them the MRDC agreement step, are skipped when the matching
        // agreement is already accepted.
        if (AccountDataManager.isAgreementAccepted(AgreementTypeEnum.eSign)) {
            flow.skipStep(ECAVerifyInfoActivity.class);
            flow.skipStep(ECAAgreementActivity.class);
        }
        if (AccountDataManager.isAgreementAccepted(AgreementTypeEnum.MRDCAgreement)) {
            flow.skipStep(MRDCAgreementActivity.class);
        }
        // Navigation starts only after all skip decisions are made, so the flow runs with the
        // steps that remain.
        flow.navigate(this, null);
    }

}
