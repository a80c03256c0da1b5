/*
 * Legal link tied to the PrivacyPolicy agreement; LegalLinkTextView does the cache lookup, click
 * wiring and logging.
 */
package com.zenlero.extension.view.legallink;

import android.content.Context;
import android.util.AttributeSet;

import com.zenlero.data.gdc.enums.AgreementTypeEnum;

public class PrivacyPolicyLegalLink extends LegalLinkTextView {

	/**
	 * Forwards null attributes via the parent's one-argument constructor.
	 */
	public PrivacyPolicyLegalLink(final Context context) {
		super(context);
	}

	public PrivacyPolicyLegalLink(final Context context, final AttributeSet attr) {
		super(context, attr);
	}

	@Override
	protected AgreementTypeEnum getAgreementType() {
		return AgreementTypeEnum.PrivacyPolicy;
	}

}
