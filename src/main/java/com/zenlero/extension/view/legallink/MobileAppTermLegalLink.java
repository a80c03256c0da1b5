/*
 * Legal link that resolves to the MobileAppTerm agreement; lookup, click wiring and logging all
 * come from LegalLinkTextView.
 */
package com.zenlero.extension.view.legallink;

import android.content.Context;
import android.util.AttributeSet;

import com.zenlero.data.gdc.enums.AgreementTypeEnum;

public class MobileAppTermLegalLink extends LegalLinkTextView {

	public MobileAppTermLegalLink(final Context context,final AttributeSet attr){
		super(context,attr);

	}

	/**
	 * Forwards to the one-argument parent constructor, which passes null attributes.
	 */
	public MobileAppTermLegalLink(final Context context) {
		super(context);
	}

	@Override
	protected AgreementTypeEnum getAgreementType() {
		return AgreementTypeEnum.MobileAppTerm;
	}

}
