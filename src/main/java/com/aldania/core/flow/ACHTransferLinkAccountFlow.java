package com.aldania.core.flow;

import android.app.Activity;

import com.aldania.core.activity.ach.push.AddACHLinkedAccountActivity;
import com.aldania.core.activity.everify.EmailVerifyInfoActivity;
import com.aldania.core.activity.everify.PhoneVerifyInfoActivity;
import com.aldania.core.activity.settings.SettingsPersonalInformationEmailVerifyActivity;
import com.aldania.core.activity.settings.SettingsPersonalInformationPhoneVerifyActivity;

/**
 * Flow for linking an account for ACH transfers.
 * 
 * After entry Activity passed, this flow will create intent for the next Activity to the correct path.
 */
public class ACHTransferLinkAccountFlow extends FeatureFlow {

    /**
     * Construct a ACHTransferLinkAccountFlow
     * @param entryActivity the entry Activity
     */
	public ACHTransferLinkAccountFlow(Class<? extends Activity> entryActivity) {
		super(entryActivity);

		// This flow skips the ECA steps and starts straight at phone verification.
		decisionFor(entryActivity)
		.setNextActivity(PhoneVerifyInfoActivity.class);

		decisionFor(PhoneVerifyInfoActivity.class)
		.setNextActivity(SettingsPersonalInformationPhoneVerifyActivity.class);

		decisionFor(SettingsPersonalInformationPhoneVerifyActivity.class)
		.setNextActivity(EmailVerifyInfoActivity.class);

		decisionFor(EmailVerifyInfoActivity.class)
		.setNextActivity(SettingsPersonalInformationEmailVerifyActivity.class);

		// Last step; AddACHLinkedAccountActivity has no decision, so proceeding here ends the
		// flow.
		decisionFor(SettingsPersonalInformationEmailVerifyActivity.class)
		.setNextActivity(AddACHLinkedAccountActivity.class);
	}
}
