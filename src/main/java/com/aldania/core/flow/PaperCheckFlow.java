package com.aldania.core.flow;

import android.app.Activity;

import com.aldania.core.activity.everify.ECAAgreementActivity;
import com.aldania.core.activity.everify.ECAVerifyInfoActivity;
import com.aldania.core.activity.everify.EmailVerifyInfoActivity;
import com.aldania.core.activity.everify.FeatureAgreementIntroActivity;
import com.aldania.core.activity.everify.PhoneVerifyInfoActivity;
import com.aldania.core.activity.payment.paperchecks.PaperCheckAgreementActivity;
import com.aldania.core.activity.payment.paperchecks.PaperCheckFirstScreenDecideActivity;
import com.aldania.core.activity.settings.SettingsPersonalInformationEmailVerifyActivity;
import com.aldania.core.activity.settings.SettingsPersonalInformationPhoneVerifyActivity;

/**
 * Paper check flow.
 *
 * <p>After entry Activity passed, this flow will create intent for the next Activity to the correct path.
 */
public class PaperCheckFlow extends FeatureFlow {

    /**
     * Construct a PaperCheckFlow
     * @param entryActivity the entry Activity
     * @param nextActivity the Activity after the agreement, or null for the default first screen
     */
	public PaperCheckFlow(Class<? extends Activity> entryActivity, Class<? extends Activity> nextActivity) {
		super(entryActivity);

		// Entry goes through ECA, phone and email verification before the paper check agreement.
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
		.setNextActivity(PaperCheckAgreementActivity.class);

		// A null next step falls back to PaperCheckFirstScreenDecideActivity.
		if(nextActivity == null)
			nextActivity = PaperCheckFirstScreenDecideActivity.class;
		// Proceeding past the agreement ends the flow unless nextActivity has its own decision
		// here.
		decisionFor(PaperCheckAgreementActivity.class).setNextActivity(nextActivity);
	}
}
