/*
 * Builds one of several verification chains that lead into a payment feature, chosen by
 * constructor arguments. The first constructor switches on flowVariant to pick one of five routes.
 * These are ACH pull setup, a phone and email path to adding a linked account, or P2P payees. The
 * other two are short loops that return to the calling screen. The second constructor builds the
 * bill pay chain, or the paper check chain for variant 4, and lets the caller replace the final
 * screen. In every chain, the last argument of each FlowStepHelper.addSteps call is the first
 * argument of the next, so the calls join into one continuous path.
 */
package com.aldania.core.flow;

import app.flow.FlowRouter;

import com.aldania.core.activity.ach.pull.ACHPullAgreementActivity;
import com.aldania.core.activity.ach.pull.ACHPullDashboardActivity;
import com.aldania.core.activity.ach.pull.ACHPullWebViewActivity;
import com.aldania.core.activity.ach.push.AddACHLinkedAccountActivity;
import com.aldania.core.activity.everify.ECAAgreementActivity;
import com.aldania.core.activity.everify.ECAVerifyInfoActivity;
import com.aldania.core.activity.everify.EmailVerifyInfoActivity;
import com.aldania.core.activity.everify.FeatureAgreementIntroActivity;
import com.aldania.core.activity.everify.IDScanVerifyActivity;
import com.aldania.core.activity.everify.PhoneVerifyInfoActivity;
import com.aldania.core.activity.payment.BillPayAgreementActivity;
import com.aldania.core.activity.payment.BillPayPayeeListActivity;
import com.aldania.core.activity.payment.P2PPayeeListActivity;
import com.aldania.core.activity.payment.paperchecks.P2PAgreementActivity;
import com.aldania.core.activity.payment.paperchecks.PaperCheckAgreementActivity;
import com.aldania.core.activity.payment.paperchecks.PaperCheckFirstScreenDecideActivity;
import com.aldania.core.activity.settings.SettingsPersonalInformationEmailVerifyActivity;
import com.aldania.core.activity.settings.SettingsPersonalInformationPhoneVerifyActivity;

import v2.FlowStepHelper;

public class P2PFlow extends FlowRouter {
    /**
     * Values 1, 2, 5 and 6 have their own cases, and any other value, 4 included, runs default.
     * The raw Class parameter accepts any class.
     */
    public P2PFlow(Class currentActivity, int flowVariant) {
        super(currentActivity);

        // flowVariant picks which feature the verification steps lead to; any other value builds the P2P flow
        switch (flowVariant) {
            // In variant 1, verification, the agreements and the ID scan lead to the ACH pull web
            // view.
            case 1:
                FlowStepHelper.addSteps(this, currentActivity, ECAVerifyInfoActivity.class, ECAVerifyInfoActivity.class, ECAAgreementActivity.class);
                FlowStepHelper.addSteps(this, ECAAgreementActivity.class, PhoneVerifyInfoActivity.class, PhoneVerifyInfoActivity.class, SettingsPersonalInformationPhoneVerifyActivity.class);
                FlowStepHelper.addSteps(this, SettingsPersonalInformationPhoneVerifyActivity.class, EmailVerifyInfoActivity.class, EmailVerifyInfoActivity.class, SettingsPersonalInformationEmailVerifyActivity.class);
                FlowStepHelper.addSteps(this, SettingsPersonalInformationEmailVerifyActivity.class, FeatureAgreementIntroActivity.class, FeatureAgreementIntroActivity.class, ACHPullAgreementActivity.class);
                FlowStepHelper.addSteps(this, ACHPullAgreementActivity.class, IDScanVerifyActivity.class, IDScanVerifyActivity.class, ACHPullWebViewActivity.class);

                // Only this final link skips addSteps, joining the web view to the dashboard.
                getOrCreateDecision(ACHPullWebViewActivity.class).setNextActivity(ACHPullDashboardActivity.class);
                break;
            // Variant 2 skips account verification and its agreement and starts at phone
            // verification.
            case 2:
                FlowStepHelper.addSteps(this, currentActivity, PhoneVerifyInfoActivity.class, PhoneVerifyInfoActivity.class, SettingsPersonalInformationPhoneVerifyActivity.class);
                FlowStepHelper.addSteps(this, SettingsPersonalInformationPhoneVerifyActivity.class, EmailVerifyInfoActivity.class, EmailVerifyInfoActivity.class, SettingsPersonalInformationEmailVerifyActivity.class);
                getOrCreateDecision(SettingsPersonalInformationEmailVerifyActivity.class).setNextActivity(AddACHLinkedAccountActivity.class);
                break;
            // default sits before cases 5 and 6, but Java still sends 5 and 6 to their own cases.
            // Only values with no matching case run this branch.
            default:
                FlowStepHelper.addSteps(this, currentActivity, ECAVerifyInfoActivity.class, ECAVerifyInfoActivity.class, ECAAgreementActivity.class);
                FlowStepHelper.addSteps(this, ECAAgreementActivity.class, PhoneVerifyInfoActivity.class, PhoneVerifyInfoActivity.class, SettingsPersonalInformationPhoneVerifyActivity.class);
                FlowStepHelper.addSteps(this, SettingsPersonalInformationPhoneVerifyActivity.class, EmailVerifyInfoActivity.class, EmailVerifyInfoActivity.class, SettingsPersonalInformationEmailVerifyActivity.class);
                FlowStepHelper.addSteps(this, SettingsPersonalInformationEmailVerifyActivity.class, FeatureAgreementIntroActivity.class, FeatureAgreementIntroActivity.class, P2PAgreementActivity.class);

                getOrCreateDecision(P2PAgreementActivity.class).setNextActivity(P2PPayeeListActivity.class);
                break;
            // Variant 5 checks account info and email but not phone.
            case 5:
                FlowStepHelper.addSteps(this, currentActivity, ECAVerifyInfoActivity.class, ECAVerifyInfoActivity.class, ECAAgreementActivity.class);
                FlowStepHelper.addSteps(this, ECAAgreementActivity.class, EmailVerifyInfoActivity.class, EmailVerifyInfoActivity.class, SettingsPersonalInformationEmailVerifyActivity.class);
                NextStepDecision emailVerifyDecision = getOrCreateDecision(SettingsPersonalInformationEmailVerifyActivity.class);
                // Pointing the last step back at currentActivity and marking it terminal ends the
                // flow on the screen that started it.
                emailVerifyDecision.setNextActivity(currentActivity);
                emailVerifyDecision.terminal = true;
                break;
            // Variant 6 is the phone-only counterpart of variant 5 and likewise returns to
            // currentActivity as a terminal step.
            case 6:
                FlowStepHelper.addSteps(this, currentActivity, PhoneVerifyInfoActivity.class, PhoneVerifyInfoActivity.class, SettingsPersonalInformationPhoneVerifyActivity.class);
                NextStepDecision phoneVerifyDecision = getOrCreateDecision(SettingsPersonalInformationPhoneVerifyActivity.class);
                phoneVerifyDecision.setNextActivity(currentActivity);
                phoneVerifyDecision.terminal = true;
                break;
        }
    }

    /**
     * Here flowVariant only matters when it equals 4; every other value builds the bill pay chain.
     */
    public P2PFlow(Class currentActivity, Class specificLaunchActivity, int flowVariant) {
        super(currentActivity);

        if (flowVariant != 4) {
            FlowStepHelper.addSteps(this, currentActivity, ECAVerifyInfoActivity.class, ECAVerifyInfoActivity.class, ECAAgreementActivity.class);
            FlowStepHelper.addSteps(this, ECAAgreementActivity.class, PhoneVerifyInfoActivity.class, PhoneVerifyInfoActivity.class, SettingsPersonalInformationPhoneVerifyActivity.class);
            FlowStepHelper.addSteps(this, SettingsPersonalInformationPhoneVerifyActivity.class, EmailVerifyInfoActivity.class, EmailVerifyInfoActivity.class, SettingsPersonalInformationEmailVerifyActivity.class);
            FlowStepHelper.addSteps(this, SettingsPersonalInformationEmailVerifyActivity.class, FeatureAgreementIntroActivity.class, FeatureAgreementIntroActivity.class, BillPayAgreementActivity.class);

            // A null specificLaunchActivity falls back to the payee list; otherwise the caller's
            // screen follows the agreement. Example: passing null gives BillPayPayeeListActivity.
            getOrCreateDecision(BillPayAgreementActivity.class).setNextActivity(specificLaunchActivity == null ? BillPayPayeeListActivity.class : specificLaunchActivity);
        } else {
            FlowStepHelper.addSteps(this, currentActivity, ECAVerifyInfoActivity.class, ECAVerifyInfoActivity.class, ECAAgreementActivity.class);
            FlowStepHelper.addSteps(this, ECAAgreementActivity.class, PhoneVerifyInfoActivity.class, PhoneVerifyInfoActivity.class, SettingsPersonalInformationPhoneVerifyActivity.class);
            FlowStepHelper.addSteps(this, SettingsPersonalInformationPhoneVerifyActivity.class, EmailVerifyInfoActivity.class, EmailVerifyInfoActivity.class, SettingsPersonalInformationEmailVerifyActivity.class);
            FlowStepHelper.addSteps(this, SettingsPersonalInformationEmailVerifyActivity.class, FeatureAgreementIntroActivity.class, FeatureAgreementIntroActivity.class, PaperCheckAgreementActivity.class);

            // The paper check branch applies the same null fallback, with
            // PaperCheckFirstScreenDecideActivity as the default final screen.
            getOrCreateDecision(PaperCheckAgreementActivity.class).setNextActivity(specificLaunchActivity == null ? PaperCheckFirstScreenDecideActivity.class : specificLaunchActivity);
        }
    }
}
