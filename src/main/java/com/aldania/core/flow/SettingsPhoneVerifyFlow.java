package com.aldania.core.flow;

import android.app.Activity;

import com.aldania.core.activity.everify.PhoneVerifyInfoActivity;
import com.aldania.core.activity.settings.SettingsPersonalInformationPhoneVerifyActivity;

/**
 * Phone verification flow started from settings.
 *
 * <p>After entry Activity passed, this flow will create intent for the next Activity to the correct path.
 */
public class SettingsPhoneVerifyFlow extends FeatureFlow {

    /**
     * Construct a SettingsPhoneVerifyFlow
     *
     * @param klass the entry Activity
     */
    public SettingsPhoneVerifyFlow(Class<? extends Activity> klass) {
        super(klass);

        // Only two steps; ECA and email checks are not part of this flow.
        decisionFor(klass)
        .setNextActivity(PhoneVerifyInfoActivity.class);

        decisionFor(PhoneVerifyInfoActivity.class)
        .setNextActivity(SettingsPersonalInformationPhoneVerifyActivity.class);

        // return to the entry Activity, clearing the flow above it
        NextStepDecision lastDecision = decisionFor(SettingsPersonalInformationPhoneVerifyActivity.class);
        // Pointing back at the entry Activity makes proceed end the flow here.
        lastDecision.setNextActivity(klass);
        lastDecision.terminal = true;
    }
}
