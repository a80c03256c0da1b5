/*
 * Wires a fixed, linear chain of screens for ACH pull, starting from whatever entry Activity the
 * caller passes in. The constructor pairs each Activity class with the single class that follows
 * it. The chain runs through ECA verification and agreement, then phone and email verification
 * with their settings screens, then the feature agreement intro and the ACH pull agreement, an ID
 * scan and a web view, and ends at the dashboard. No step branches.
 */
package com.aldania.core.flow;

import android.app.Activity;

import com.aldania.core.activity.ach.pull.ACHPullAgreementActivity;
import com.aldania.core.activity.ach.pull.ACHPullDashboardActivity;
import com.aldania.core.activity.ach.pull.ACHPullWebViewActivity;
import com.aldania.core.activity.everify.ECAAgreementActivity;
import com.aldania.core.activity.everify.ECAVerifyInfoActivity;
import com.aldania.core.activity.everify.EmailVerifyInfoActivity;
import com.aldania.core.activity.everify.FeatureAgreementIntroActivity;
import com.aldania.core.activity.everify.IDScanVerifyActivity;
import com.aldania.core.activity.everify.PhoneVerifyInfoActivity;
import com.aldania.core.activity.settings.SettingsPersonalInformationEmailVerifyActivity;
import com.aldania.core.activity.settings.SettingsPersonalInformationPhoneVerifyActivity;

/**
 * ACH pull flow.
 *
 * <p>After entry Activity passed, this flow will create intent for the next Activity to the correct path.
 */
public class ACHPullFlow extends FeatureFlow {

    /**
     * Construct a ACHPullFlow
     * @param entryActivity the entry Activity
     */
	public ACHPullFlow(Class<? extends Activity> entryActivity) {
		// Runs first because Java requires the superclass constructor before any use of
		// decisionFor.
		super(entryActivity);

		// The first link is keyed by the caller's class, so the same chain can be entered from any
		// screen.
		decisionFor(entryActivity)
		.setNextActivity(ECAVerifyInfoActivity.class);

		decisionFor(ECAVerifyInfoActivity.class)
		.setNextActivity(ECAAgreementActivity.class);

		decisionFor(ECAAgreementActivity.class)
		.setNextActivity(PhoneVerifyInfoActivity.class);

		decisionFor(PhoneVerifyInfoActivity.class)
		.setNextActivity(SettingsPersonalInformationPhoneVerifyActivity.class);

		decisionFor(SettingsPersonalInformationPhoneVerifyActivity.class)
		.setNextActivity(EmailVerifyInfoActivity.class);

		decisionFor(EmailVerifyInfoActivity.class)
		.setNextActivity(SettingsPersonalInformationEmailVerifyActivity.class);

		decisionFor(SettingsPersonalInformationEmailVerifyActivity.class)
		.setNextActivity(FeatureAgreementIntroActivity.class);

		decisionFor(FeatureAgreementIntroActivity.class)
		.setNextActivity(ACHPullAgreementActivity.class);

		// The ID scan comes after the feature agreement, so reordering these calls changes what
		// the user sees.
		decisionFor(ACHPullAgreementActivity.class)
		.setNextActivity(IDScanVerifyActivity.class);

		decisionFor(IDScanVerifyActivity.class)
		.setNextActivity(ACHPullWebViewActivity.class);

        // Last link set here; the dashboard gets no decision of its own in this constructor.
        decisionFor(ACHPullWebViewActivity.class)
        .setNextActivity(ACHPullDashboardActivity.class);
	}
}
