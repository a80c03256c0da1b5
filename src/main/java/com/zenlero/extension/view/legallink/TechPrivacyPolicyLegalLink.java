/*
 * Legal link tied to the TechPrivacyPolicy agreement; LegalLinkTextView handles the cache lookup,
 * click wiring and missing-URL logging.
 */
package com.zenlero.extension.view.legallink;

import android.content.Context;
import android.util.AttributeSet;

import com.zenlero.data.gdc.enums.AgreementTypeEnum;

public class TechPrivacyPolicyLegalLink extends LegalLinkTextView {

	/**
	 * Goes through the parent's one-argument constructor, which forwards null attributes.
	 */
	public TechPrivacyPolicyLegalLink(final Context context) {
		super(context);
	}

	public TechPrivacyPolicyLegalLink(final Context context, final AttributeSet attr) {
		super(context, attr);
	}

	@Override
	protected AgreementTypeEnum getAgreementType() {
		return AgreementTypeEnum.TechPrivacyPolicy;
	}

}
