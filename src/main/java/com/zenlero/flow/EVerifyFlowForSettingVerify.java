package com.zenlero.flow;

import android.app.Activity;

import com.zenlero.activity.everify.ECAAgreementActivity;
import com.zenlero.activity.everify.ECAVerifyInfoActivity;
import com.zenlero.activity.everify.EmailVerifyInfoActivity;
import com.zenlero.activity.settings.SettingsPersonalInformationEmailVerifyActivity;

/**
 * Routes a settings-started verification through email and ECA screens and back to the entry
 * screen.
 */
public final class EVerifyFlowForSettingVerify extends FeatureFlow {
    public EVerifyFlowForSettingVerify(Class<? extends Activity> entry) {
        super(entry);

        decisionFor(entry)
                .setNext(EmailVerifyInfoActivity.class);

        decisionFor(EmailVerifyInfoActivity.class)
                .setNext(SettingsPersonalInformationEmailVerifyActivity.class);

        decisionFor(SettingsPersonalInformationEmailVerifyActivity.class)
                .setNext(ECAVerifyInfoActivity.class);

        decisionFor(ECAVerifyInfoActivity.class)
                .setNext(ECAAgreementActivity.class);

        // Clearing the top returns to the existing entry instance instead of stacking a new copy
        // on the back stack.
        decisionFor(ECAAgreementActivity.class)
                .setNext(entry)
                .clearTop = true;
    }
}
