package com.zenlero.flow;

import android.app.Activity;

import com.zenlero.activity.everify.ECAAgreementActivity;
import com.zenlero.activity.everify.ECAVerifyInfoActivity;
import com.zenlero.activity.everify.EmailVerifyInfoActivity;
import com.zenlero.activity.payment.paperchecks.PaperCheckAgreementActivity;
import com.zenlero.activity.payment.paperchecks.PaperCheckFirstScreenDecideActivity;
import com.zenlero.activity.settings.SettingsPersonalInformationEmailVerifyActivity;

/**
 * Paper check flow: email and ECA verification, then the paper check agreement and first screen.
 */
public final class PaperCheckEVerifyFlow extends FeatureFlow {
    public PaperCheckEVerifyFlow(Class<? extends Activity> entry) {
        super(entry);

        decisionFor(entry)
                .setNext(EmailVerifyInfoActivity.class);

        decisionFor(EmailVerifyInfoActivity.class)
                .setNext(SettingsPersonalInformationEmailVerifyActivity.class);

        decisionFor(SettingsPersonalInformationEmailVerifyActivity.class)
                .setNext(ECAVerifyInfoActivity.class);

        decisionFor(ECAVerifyInfoActivity.class)
                .setNext(ECAAgreementActivity.class);

        // After the ECA agreement the user goes on to the paper check agreement rather than back
        // to the entry.
        decisionFor(ECAAgreementActivity.class)
                .setNext(PaperCheckAgreementActivity.class);

        decisionFor(PaperCheckAgreementActivity.class)
        .setNext(PaperCheckFirstScreenDecideActivity.class);
    }
}
