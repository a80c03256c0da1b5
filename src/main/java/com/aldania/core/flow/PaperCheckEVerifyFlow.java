/*
 * Configures the step chain for paper checks: the entry activity leads through email verification
 * and the ECA verify and agreement screens, then to the paper check agreement and on to
 * PaperCheckFirstScreenDecideActivity. Each decisionFor call addresses one activity's step and
 * setNextActivity names the screen shown after it.
 */
package com.aldania.core.flow;

import android.app.Activity;

import com.aldania.core.activity.everify.ECAAgreementActivity;
import com.aldania.core.activity.everify.ECAVerifyInfoActivity;
import com.aldania.core.activity.everify.EmailVerifyInfoActivity;
import com.aldania.core.activity.payment.paperchecks.PaperCheckAgreementActivity;
import com.aldania.core.activity.payment.paperchecks.PaperCheckFirstScreenDecideActivity;
import com.aldania.core.activity.settings.SettingsPersonalInformationEmailVerifyActivity;

public final class PaperCheckEVerifyFlow extends FeatureFlow {
    public PaperCheckEVerifyFlow(Class<? extends Activity> entry) {
        super(entry);

        decisionFor(entry)
                .setNextActivity(EmailVerifyInfoActivity.class);

        decisionFor(EmailVerifyInfoActivity.class)
                .setNextActivity(SettingsPersonalInformationEmailVerifyActivity.class);

        decisionFor(SettingsPersonalInformationEmailVerifyActivity.class)
                .setNextActivity(ECAVerifyInfoActivity.class);

        decisionFor(ECAVerifyInfoActivity.class)
                .setNextActivity(ECAAgreementActivity.class);

        // Once the ECA agreement is passed, the chain leaves the shared verification screens and
        // enters the paper check screens.
        decisionFor(ECAAgreementActivity.class)
                .setNextActivity(PaperCheckAgreementActivity.class);

        decisionFor(PaperCheckAgreementActivity.class)
        .setNextActivity(PaperCheckFirstScreenDecideActivity.class);
    }
}
