/*
 * Legal link that reports the TechPrivacyPolicy type, so the base class takes that agreement's URL
 * from the cached agreement list.
 */
package com.aldania.core.extension.view.legallink;

import android.content.Context;
import android.util.AttributeSet;

import com.aldania.core.data.gdc.enums.AgreementTypeEnum;

public class TechPrivacyPolicyLegalLink extends LegalLinkTextView
{
    public TechPrivacyPolicyLegalLink(Context context, AttributeSet attrs)
    {
        super(context, attrs);
    }

    @Override
    public AgreementTypeEnum getAgreementType() { return AgreementTypeEnum.TechPrivacyPolicy;}
}
