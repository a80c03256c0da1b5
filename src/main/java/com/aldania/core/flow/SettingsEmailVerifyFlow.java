package com.aldania.core.flow;

import android.app.Activity;

import com.aldania.core.activity.everify.ECAAgreementActivity;
import com.aldania.core.activity.everify.ECAVerifyInfoActivity;
import com.aldania.core.activity.everify.EmailVerifyInfoActivity;
import com.aldania.core.activity.settings.SettingsPersonalInformationEmailVerifyActivity;

/**
 * Email verification flow started from settings.
 *
 * <p>After entry Activity passed, this flow will create intent for the next Activity to the correct path.
 */
public class SettingsEmailVerifyFlow extends FeatureFlow {

    /**
     * Construct a SettingsEmailVerifyFlow
     *
     * @param klazz the entry Activity
     */
    public SettingsEmailVerifyFlow(Class<? extends Activity> klazz) {
        super(klazz);

        // Phone verification is not part of this flow; it goes ECA steps then email only.
        decisionFor(klazz)
        .setNextActivity(ECAVerifyInfoActivity.class);

        decisionFor(ECAVerifyInfoActivity.class)
        .setNextActivity(ECAAgreementActivity.class);

        decisionFor(ECAAgreementActivity.class)
        .setNextActivity(EmailVerifyInfoActivity.class);

        decisionFor(EmailVerifyInfoActivity.class)
        .setNextActivity(SettingsPersonalInformationEmailVerifyActivity.class);

        // return to the entry Activity, clearing the flow above it
        NextStepDecision lastDecision = decisionFor(SettingsPersonalInformationEmailVerifyActivity.class);
        // Since the next Activity is the entry Activity, proceed clears lastPlannedFlow on this
        // step.
        lastDecision.setNextActivity(klazz);
        // CLEAR_TOP returns to the existing entry Activity instead of stacking a new copy.
        lastDecision.terminal = true;
    }
}
